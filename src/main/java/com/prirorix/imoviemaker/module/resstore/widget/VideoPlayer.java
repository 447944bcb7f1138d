/*
 * Creates its MediaPlayer lazily and opens a source asynchronously: open resets the player, sets
 * the source, looping and volume, and calls prepareAsync; onPrepared then starts playback only if
 * playWhenReady was set by play or setAutoPlay. Looping and muted live in fields so a new or reset
 * player gets them again, and prepared guards every call that MediaPlayer allows only after
 * preparation. The surface is attached by whichever of setSurface or player creation happens last.
 */
package com.prirorix.imoviemaker.module.resstore.widget;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * A MediaPlayer on a {@link SurfaceViewPlayerSurface}: plays one video at a time, optionally
 * looping and muted, and tells its {@link CallbackRegistry} when playback starts, ends or fails.
 */
public class VideoPlayer implements PlaybackController, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private SurfaceViewPlayerSurface surface;
    private CallbackRegistry listener;
    private String dataSource;
    private boolean looping;
    private boolean muted;
    /**
     * True between onPrepared and the next open, reset or error; start, pause, seekTo and
     * refreshLayout depend on it.
     */
    private boolean prepared;
    /**
     * Remembers a play request made before preparation, so onPrepared can start the video.
     */
    private boolean playWhenReady;

    public void setSurface(SurfaceViewPlayerSurface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            surface.attach(mediaPlayer);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setPlayerListener(CallbackRegistry listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setDataSource(String path) throws MPlayerException {
        open(path, null);
    }

    /**
     * Opens a content or android.resource uri; a failure reaches the listener's setCallback.
     */
    public void setVideoUri(Uri uri) {
        try {
            open(uri.toString(), uri);
        } catch (MPlayerException e) {
            // A failed uri open is reported like a playback error, so it reaches setCallback
            // instead of the caller.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        playWhenReady = autoPlay;
    }

    private void open(String path, Uri uri) throws MPlayerException {
        MediaPlayer player = getPlayer();
        // reset returns a reused player to its idle state, the only state in which setDataSource
        // is allowed.
        player.reset();
        prepared = false;
        dataSource = path;
        try {
            if (uri != null) {
                // A uri needs the surface view's context, so setSurface must come first; without
                // it the lookup fails inside the try and turns into MPlayerException.
                player.setDataSource(surface.getView().getContext(), uri);
            } else {
                player.setDataSource(path);
            }
            player.setLooping(looping);
            setMuted(muted);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Clearing the path makes the next play(String) with the same path open it again.
            dataSource = null;
            throw new MPlayerException(e);
        }
    }

    /**
     * Plays the given video, opening it first unless it is the one already open.
     */
    public void play(String path) throws MPlayerException {
        if (!TextUtils.equals(path, dataSource)) {
            setDataSource(path);
        }
        play();
    }

    public void play() {
        playWhenReady = true;
        // Before preparation only the flag is set; onPrepared starts the video later.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        if (dataSource != null) {
            play();
        }
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Forgets the open video; the next play(String) opens it again.
     */
    public void reset() {
        playWhenReady = false;
        prepared = false;
        dataSource = null;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void release() {
        reset();
        if (mediaPlayer != null) {
            // Dropping the reference makes a later open build and attach a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Fits the surface to the video's aspect ratio inside its parent.
     */
    public void refreshLayout(boolean fitParent) {
        if (surface == null || !prepared || mediaPlayer.getVideoWidth() == 0) {
            return;
        }
        SurfaceView view = surface.getView();
        View parent = (View) view.getParent();
        if (parent == null || parent.getWidth() == 0) {
            return;
        }
        // Height over width. Example: a 1920x1080 video in a 1080x600 parent gives ratio 0.5625,
        // width 1080, height 607; with fitParent 607 is over 600, so the height becomes 600 and
        // the width 1066.
        float ratio = (float) mediaPlayer.getVideoHeight() / mediaPlayer.getVideoWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = parent.getWidth();
        params.height = (int) (parent.getWidth() * ratio);
        if (fitParent && params.height > parent.getHeight() && parent.getHeight() > 0) {
            params.height = parent.getHeight();
            params.width = (int) (parent.getHeight() / ratio);
        }
        view.setLayoutParams(params);
    }

    private MediaPlayer getPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            if (surface != null) {
                surface.attach(mediaPlayer);
            }
        }
        return mediaPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenReady) {
            mp.start();
            if (listener != null) {
                listener.addCallback(this);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.removeCallback(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.setCallback(this);
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }
}
