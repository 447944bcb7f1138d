/*
 * Reads the video path from SuperCameraActivity's extra and registers SurfaceCallback on the
 * surface. preparePlayer keeps one MediaPlayer for the activity and resets it before each setup,
 * and onDestroy releases it.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.effect.R;

import java.io.IOException;

/**
 * Plays the super camera's result in a loop on a SurfaceView; the back button closes it.
 */
public class SuperCameraPreviewActivity extends BaseActivity {

    String videoPath;

    MediaPlayer mediaPlayer;

    int savedPosition;

    boolean playbackReady;

    /**
     * preparePlayer hands it to setDisplay, so it must hold the surface's holder before that call.
     */
    SurfaceHolder surfaceHolder;

    SurfaceView previewSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_camera_preview);
        videoPath = getIntent().getStringExtra(SuperCameraActivity.EXTRA_VIDEO_PATH);
        previewSurface = (SurfaceView) findViewById(R.id.super_preview_surface);
        previewSurface.getHolder().addCallback(new SurfaceCallback(this));
        findViewById(R.id.super_preview_back).setOnClickListener(new BackClickListener(this));
    }

    /**
     * Opens the video on the surface; PreparedListener starts it from the saved position.
     */
    void preparePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns the existing player to its idle state, the only state in which
            // setDataSource is allowed.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnErrorListener(new ErrorListener(this));
            // Returns at once; PreparedListener is called when preparation completes, and
            // ErrorListener on failure.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A bad path only logs the stack trace; the player stays unprepared and nothing plays.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so that a later preparePlayer would build a new player rather than use a
            // released one.
            mediaPlayer = null;
        }
    }
}
