/*
 * Shows the detail fragment's scroll mask whenever its list has moved off the top. After each
 * scroll it asks the layout manager for the first fully visible position and hides the mask only
 * when that is position 0.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class DetailScrollListener extends RecyclerView.OnScrollListener {

    final MusicItemCategoryDetailFragment fragment;

    DetailScrollListener(MusicItemCategoryDetailFragment fragment, LinearLayoutManager linearLayoutManager) {
        this.layoutManager=linearLayoutManager;
        this.fragment = fragment;
    }
    final LinearLayoutManager layoutManager;

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // When no item is fully visible this returns -1, which also counts as scrolled and shows
        // the mask.
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        fragment.scrollMask.setVisibility(firstVisibleItemPosition == 0 ? View.GONE : View.VISIBLE);
    }
}
