package com.prirorix.imoviemaker.module.edit.player;

/**
 * Posts runPostedAction with a boolean fixed at construction.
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
        player.runPostedAction(enabled);
    }

}
