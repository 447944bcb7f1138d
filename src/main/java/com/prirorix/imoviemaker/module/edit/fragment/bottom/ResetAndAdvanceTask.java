/*
 * Runnable that refreshes the progress bar duration, reloads the player's clips and then scrolls
 * the clip strip to one past the current index, in that order.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

class ResetAndAdvanceTask implements Runnable {
    final VideoEditEditorFragment fragment;

    ResetAndAdvanceTask(VideoEditEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getProgressFragment().refreshDuration();
        fragment.getPlayerFragment().reloadClips();
        fragment.scrollToClip(VideoEditDataManager.getInstance().getCurrentDegree() + 1);
    }
}
