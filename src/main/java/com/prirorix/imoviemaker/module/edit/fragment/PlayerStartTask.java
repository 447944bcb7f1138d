/*
 * Runnable that makes the auto-theme module manager refresh its preview for the player's filter
 * group at the current playback time.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;

class PlayerStartTask implements Runnable {
    final VideoPlayerFragment playerFragment;

    PlayerStartTask(VideoPlayerFragment v) {
        playerFragment = v;
    }

    @Override
    public void run() {
        AutoThemeDataManager.getInstance().getModuleManager().refreshPreview(playerFragment.filterGroup, playerFragment.getPlaybackTime());
    }
}
