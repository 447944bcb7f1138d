/*
 * Handles a tap on a clip's cover by moving the adapter's selection to that clip and then telling
 * the adapter's ClipEditListener how far the tapped cell sits from the screen centre. It writes
 * the adapter's package-visible clips and selectedIndex fields directly.
 */
package com.prirorix.imoviemaker.module.edit.adapter;

import android.view.View;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.DensityUtils;

class ClipClickListener implements View.OnClickListener {
    final ClipAdapter adapter;
    final ClipAdapter.ClipViewHolder holder;
    final ClipItem item;

    ClipClickListener(ClipAdapter adapter, ClipAdapter.ClipViewHolder holder, ClipItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // check click same item or not
        int position = adapter.toClipPosition(holder.getLayoutPosition());
        if (position == adapter.selectedIndex) {
            return;
        }
        adapter.clips.get(adapter.selectedIndex).setSelected(false);
        adapter.notifyItemChanged(adapter.toAdapterPosition(adapter.selectedIndex));
        adapter.clips.get(position).setSelected(true);
        adapter.notifyItemChanged(adapter.toAdapterPosition(position));
        adapter.selectedIndex = position;
        VideoEditDataManager.getInstance().setRotation(position);
        try {
            int[] location = new int[2];
            holder.coverView.getLocationOnScreen(location);
            // Offset of the cover's centre from the screen centre: a cover at x 700 and 200 px
            // wide on a 1080 px screen gives 700 - 540 + 100 = 260.
            int selectedX = location[0] - DensityUtils.getScreenWidth(adapter.context.getApplicationContext()) / 2 + holder.coverView.getWidth() / 2;
            adapter.listener.onClipClicked(selectedX, position, item.isSingleSource());
        } catch (Exception ignore) {

        }
    }
}
