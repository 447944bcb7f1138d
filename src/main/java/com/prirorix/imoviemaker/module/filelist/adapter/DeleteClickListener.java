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
        // NO_POSITION means the holder is being removed or was already removed; the click is
        // ignored in that case.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The button stays disabled until the next bind turns it back on, which blocks double
            // deletes.
            v.setClickable(false);
            final ThumbnailBean deleteVideo = adapter.thumbnails.remove(holder.getAdapterPosition());
            adapter.notifyDataSetChanged();
            if (adapter.dragListener != null) {
                // This is read after notifyDataSetChanged, so the position reported can be
                // NO_POSITION instead of the deleted index.
                adapter.dragListener.onDragItemChanged(holder.getAdapterPosition(),
                        deleteVideo.getPath(), adapter.thumbnails.size(), adapter.containsPath(deleteVideo.getPath()));
                if (adapter.thumbnails.isEmpty()) {
                    adapter.dragListener.onListEmpty();
                }
            }
        }
    }
}
