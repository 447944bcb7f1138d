/*
 * UI-thread step posted by PlaybackCheckTask that confirms the progress fragment's paint icon once
 * playback has reached its target.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class ProgressRefreshTask implements Runnable {
    final PlaybackCheckTask owner;

    ProgressRefreshTask(PlaybackCheckTask playbackcheckTimerTask) {
     owner = playbackcheckTimerTask;
    }

    @Override
    public void run() {
        owner.owner.progressFragment.confirmPaintIcon();
    }
}
