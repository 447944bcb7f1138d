/*
 * Registers with a CallbackRegistry on behalf of the detail screen's player, where only
 * removeCallback does work. It rewinds the given controller to position 0 and resumes it, so
 * playback restarts from the beginning. addCallback and setCallback do nothing.
 */
package com.prirorix.imoviemaker.module.resstore;

import com.prirorix.imoviemaker.module.resstore.widget.CallbackRegistry;
import com.prirorix.imoviemaker.module.resstore.widget.PlaybackController;

class PlayerLoopListener implements CallbackRegistry {
    final ResStoreDetailActivity activity;

    @Override
    public void addCallback(PlaybackController playbackController) {
    }

    @Override
    public void setCallback(PlaybackController playbackController) {
    }

    PlayerLoopListener(ResStoreDetailActivity resStoreDetailActivity) {
        this.activity = resStoreDetailActivity;
    }

    @Override
    public void removeCallback(PlaybackController playbackController) {
        // Seeks before resuming so playback restarts at the start instead of continuing from where
        // it stopped.
        playbackController.seekTo(0);
        playbackController.onResume();
    }
}
