/*
 * Delayed main-thread step after a theme was applied: it resumes playback if the player is paused,
 * then leaves preview mode.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class OwnerStopTask implements Runnable {
    final PlayerCallbackHandler owner;

    OwnerStopTask(PlayerCallbackHandler p) {
        owner = p;
    }

    @Override
    public void run() {
        if (!owner.playerFragment.isPlaying()) {
            owner.playerFragment.resumePlayer();
        }
        owner.playerFragment.setPreviewMode(false);
    }
}
