/*
 * Handles a tap on a detail list row by pausing the player, disabling preview touches and seeking
 * the progress bar to that text's start time, truncated to int.
 */
package com.prirorix.imoviemaker.module.edit.text.fragment;

import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;

class DetailItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    final VideoTextDetailFragment fragment;

    DetailItemClickListener(VideoTextDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter.OnItemClickListener
    public void onItemClick(int position) {
        fragment.getPlayerFragment().pausePlayer();
        fragment.getPlayerFragment().setPreviewInteractive(false);
        fragment.getProgressFragment().seekTo((int) fragment.detailAdapter.getItem(position).getTime().getStartTime(), false);
    }
}
