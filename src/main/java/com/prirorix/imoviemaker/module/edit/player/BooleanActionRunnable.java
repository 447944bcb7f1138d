package com.prirorix.imoviemaker.module.edit.player;

/**
 * Runs preparePlayer with a boolean fixed at construction; postPrepare posts it.
 */
class BooleanActionRunnable implements Runnable {

    final GoExoPlayer player;

    final boolean enabled;

    BooleanActionRunnable(GoExoPlayer videoPlayer, boolean z) {
        this.player = videoPlayer;
        this.enabled = z;
    }

    @Override
    public void run() {
        player.preparePlayer(enabled);
    }

}
