/*
 * Forwards a click to the adapter listener's onSelectionCleared, and does nothing when no listener
 * is set.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;

    LoadMoreClickListener(VideoListAdapter videoListAdapter) {
        this.adapter = videoListAdapter;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onSelectionCleared();
        }
    }
}
