/*
 * Tracks with the created flag whether the SurfaceView's surface exists, and hands the holder to
 * the player from whichever side comes second: attach when the surface is already there,
 * surfaceCreated when the player was attached first. Destroying the surface sets the display to
 * null, and a later surfaceCreated sets it again.
 */
package com.prirorix.imoviemaker.module.resstore.widget;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows a {@link VideoPlayer}'s picture on a SurfaceView, attaching the player whenever the
 * surface exists.
 */
public class SurfaceViewPlayerSurface implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private boolean created;

    public SurfaceViewPlayerSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    SurfaceView getView() {
        return surfaceView;
    }

    void attach(MediaPlayer player) {
        // The player is kept even without a surface, for surfaceCreated to use.
        this.player = player;
        if (created) {
            player.setDisplay(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
