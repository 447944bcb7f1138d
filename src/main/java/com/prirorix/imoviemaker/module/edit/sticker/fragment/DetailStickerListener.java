/*
 * Reacts to the sticker detail list. A row click clears both drag flags, pauses playback with
 * looping and auto-resume off, selects the sticker in the emoji editor and seeks to its start. A
 * handle drag seeks to the dragged time, marks the player as dragging and reports the first left
 * and first right drag to statistics.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.detail.adapter.StickerDetailAdapter;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

class DetailStickerListener implements StickerDetailAdapter.StickerDetailListener {
    final VideoStickerDetailFragment fragment;

    DetailStickerListener(VideoStickerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(int position) {
        fragment.isPendingUpdate = false;
        fragment.isPendingRefresh = false;
        fragment.getPlayerFragment().pausePlayer();
        fragment.getPlayerFragment().setLoopingSingle(false);
        fragment.getPlayerFragment().setAutoResume(false);
        fragment.getEditorPanel().getEmojiEditFragment().selectSticker(fragment.adapter.reverseIndex(position));
        fragment.getProgressFragment().seekTo((int) (fragment.adapter.getItem(position).getTime().getStartTime()), false);
    }

    @Override
    public void onRangeChanged(boolean left, long time, TextBean text) {
        fragment.getProgressFragment().seekTo((int) time, false);
        fragment.getPlayerFragment().setDragging(true);
        // isPendingRefresh and isPendingUpdate let each side log once; they stay set until the
        // next onItemClicked clears them, so further drags on that side log nothing.
        if (left) {
            if (!fragment.isPendingRefresh) {
                fragment.isPendingRefresh = true;
                EditStatistics.stickerLeftDrag(text.getName(), text.getCategory(), text.getTag());
            }
        } else {
            if (!fragment.isPendingUpdate) {
                fragment.isPendingUpdate = true;
                EditStatistics.stickerRightDrag(text.getName(), text.getCategory(), text.getTag());
            }
        }
    }
}
