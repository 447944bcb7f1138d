/*
 * Handles a tap on a row's delete button in DragVideoAdapter: it removes that entry from the
 * adapter's list, redraws the whole list, and reports the removal, and an emptied list, to the
 * adapter's DragListener when one is set.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirorix.imoviemaker.module.home.ThumbnailBean;

class DeleteClickListener implements View.OnClickListener {
    final DragVideoAdapter adapter;
    final DragVideoAdapter.DragViewHolder holder;

    DeleteClickListener(DragVideoAdapter adapter, DragVideoAdapter.DragViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Skips holders that have no current adapter position, such as a row whose removal is
        // still pending.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // Blocks a second tap on the same button before the row is rebound; onBindViewHolder
            // makes it clickable again.
            v.setClickable(false);
            final int position = holder.getAdapterPosition();
            final ThumbnailBean deleteVideo = adapter.thumbnails.remove(position);
            adapter.notifyDataSetChanged();
            if (adapter.dragListener != null) {
                // The position is read before notifyDataSetChanged, so the deleted index is
                // reported.
                adapter.dragListener.onDragItemChanged(position,
                        deleteVideo.getPath(), adapter.thumbnails.size(), adapter.containsPath(deleteVideo.getPath()));
                if (adapter.thumbnails.isEmpty()) {
                    adapter.dragListener.onListEmpty();
                }
            }
        }
    }
}
