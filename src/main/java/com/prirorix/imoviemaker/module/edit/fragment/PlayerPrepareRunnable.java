/*
 * Deferred task that asks the AutoThemeManager to refresh its preview from the player fragment's
 * filter group, at the trim start the player holds when the task runs.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.theme.AutoThemeManager;

class PlayerPrepareRunnable implements Runnable {
    final VideoPlayerFragment fragment;
    final AutoThemeManager callback;

    PlayerPrepareRunnable(VideoPlayerFragment fragment, AutoThemeManager callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.refreshPreview(this.fragment.filterGroup, this.fragment.player.getCurrentTrimStart());
    }
}
