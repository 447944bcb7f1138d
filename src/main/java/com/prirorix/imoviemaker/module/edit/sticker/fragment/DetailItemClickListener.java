/*
 * Handles a tap on a sticker row: it marks the row selected, selects the matching timeline entry
 * through reverseIndex, pauses the player with auto-resume off, and seeks the progress bar to that
 * sticker's start time.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;

class DetailItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    final VideoStickerDetailFragment fragment;

    DetailItemClickListener(VideoStickerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        fragment.adapter.selectItem(position);
        TextTimelineManager.getInstance().setSelected(fragment.adapter.reverseIndex(position));
        fragment.getPlayerFragment().pausePlayer();
        fragment.getPlayerFragment().setAutoResume(false);
        fragment.getProgressFragment().seekTo((int) fragment.adapter.getItem(position).getTime().getStartTime(), false);
    }
}
