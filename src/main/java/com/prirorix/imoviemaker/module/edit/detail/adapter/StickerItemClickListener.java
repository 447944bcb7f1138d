/*
 * Handles a tap on a sticker row. If the entry is not yet selected, it selects the row in the
 * adapter, sets the manager's selection to the reversed index and tells the adapter's listener
 * which row was tapped. A tap on an already selected row does nothing.
 */
package com.prirorix.imoviemaker.module.edit.detail.adapter;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager.TimelineEntry;

class StickerItemClickListener implements View.OnClickListener {
    final StickerDetailAdapter adapter;
    final TimelineEntry item;
    final int position;

    StickerItemClickListener(StickerDetailAdapter adapter, TimelineEntry item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!item.isSelected()) {
            adapter.selectItem(position);
            int currentIndex = adapter.reverseIndex(position);
            TextTimelineManager.getInstance().setSelected(currentIndex);
            if (adapter.listener != null && position >= 0 && position < adapter.getItemCount()) {
                adapter.listener.onItemClicked(position);
            }
        }
    }
}
