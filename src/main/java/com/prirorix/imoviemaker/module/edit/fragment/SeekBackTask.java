/*
 * Main-thread step posted by PlayerReadyCallback that moves the preview back from the current
 * playback time, and does nothing once the owner fragment has no player fragment.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

/**
 * Calls seekPreview with the player position minus 3000, so position 5000 passes 2000.
 */
class SeekBackTask implements Runnable {
    final PlayerReadyCallback owner;

    SeekBackTask(PlayerReadyCallback p) {
        super();
        owner = p;
    }

    @Override
    public void run() {
        if (owner.owner.fragment.getPlayerFragment() != null) {
            owner.owner.fragment.getPlayerFragment().seekPreview(owner.owner.fragment.getPlayerFragment().getPlaybackTime() - 3000);
        }
    }
}
