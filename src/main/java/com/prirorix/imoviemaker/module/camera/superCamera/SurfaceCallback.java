/*
 * Ties preview playback to the surface lifetime. A new surface marks playback ready and prepares
 * the player; a destroyed one saves the playing position and stops the player so PreparedListener
 * can resume from there.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final SuperCameraPreviewActivity activity;

    SurfaceCallback(SuperCameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.playbackReady = true;
        activity.surfaceHolder = activity.previewSurface.getHolder();
        activity.preparePlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.playbackReady = false;
        // A paused player keeps the position saved earlier.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.savedPosition = activity.mediaPlayer.getCurrentPosition();
            activity.mediaPlayer.stop();
        }
    }
}
