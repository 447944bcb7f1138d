/*
 * Wraps one MediaPlayer that is opened synchronously in the constructor. The prepared flag records
 * whether opening succeeded, and every control method does nothing until it is true, so a file
 * that fails to open leaves a silent player instead of throwing.
 */
package com.prirorix.imoviemaker.module.edit.music;

import android.media.MediaPlayer;

/**
 * Plays one music file over MediaPlayer, e.g. a theme's music while recording; positions in ms.
 */
public class AudioPlayer {
    private MediaPlayer player;
    private boolean prepared;

    public AudioPlayer(String path, boolean looping) {
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            player.prepare();
            // Set only after prepare returns; any exception leaves it false.
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Plays from the start. */
    public void start() {
        if (prepared) {
            // Rewinds first, so start plays from 0 even after a pause.
            player.seekTo(0);
            player.start();
        }
    }

    public void resume() {
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    public void seekToStart() {
        seekTo(0);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // After this every call does nothing; the class has no way to reopen a file.
        prepared = false;
    }
}
