/*
 * Applies the surface provider's current surface to the player only if surfacePending is still
 * set. The flag is cleared before the surface is applied, so a second run does nothing until it is
 * set again.
 */
package com.prirorix.imoviemaker.module.edit.player;

class PendingSurfaceRunnable implements Runnable {

    final GoExoPlayer player;

    PendingSurfaceRunnable(GoExoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public void run() {
        if (player.surfacePending) {
            player.surfacePending = false;
            player.applySurface(null, player.surfaceProvider.getSurface());
        }
    }

}
