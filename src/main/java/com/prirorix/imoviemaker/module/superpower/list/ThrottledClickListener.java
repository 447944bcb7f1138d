/*
 * Handles a click on one grid cell after DebounceClickListener has filtered it, and moves the
 * adapter's selection to the captured position. It tells the adapter's listener first, shows the
 * new stroke at once, resets a failed and not yet downloaded item to idle, removes the old row's
 * stroke with payload 1, and then records the new index.
 */
package com.prirorix.imoviemaker.module.superpower.list;

import android.view.View;

import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.ui.DebounceClickListener;

class ThrottledClickListener extends DebounceClickListener {
    final SuperPowerAdapter adapter;
    final int position;
    final SuperPowerAdapter.SuperPowerViewHolder holder;

    ThrottledClickListener(SuperPowerAdapter adapter, int amount, int position,
        SuperPowerAdapter.SuperPowerViewHolder holder) {
      super(amount);
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
    }

    @Override
    public void onDebouncedClick(View v) {
      // Clicking the cell that is already selected does nothing.
      if (adapter.selectedIndex != this.position) {
        adapter.listener.onItemSelected(this.position, adapter.items.get(this.position));
        holder.strokeView.setVisibility(View.VISIBLE);
        SuperPowerBean item = adapter.items.get(this.position);
        int currentState = SuperPowerBean.getProgressFor(item, item.getId());
        // A failed, not yet downloaded item is reset to the idle state on selection.
        if (currentState == -200
            && !item.checkDownloaded()) {
          SuperPowerBean.progressMap.put(item.getId(), -1);
          item.setProgress(-1);
          holder.bindState(-1, adapter.context);
        }
        // The old row is notified before selectedIndex is overwritten. Otherwise its index would
        // be lost and its stroke would stay visible.
        adapter.notifyItemChanged(adapter.selectedIndex, 1);
        adapter.selectedIndex = this.position;
      }
    }
  }
