/*
 * Once the player is prepared, preview playback resumes from the position saved when the surface
 * was last destroyed.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final SuperCameraPreviewActivity activity;

    PreparedListener(SuperCameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        activity.mediaPlayer.seekTo(activity.savedPosition);
        activity.mediaPlayer.start();
    }
}
