/*
 * Owns at most one MediaPlayer at a time, opened synchronously by loadRange, which first releases
 * any earlier one. While playing, a self-reposting Runnable on a main-thread Handler polls every
 * 50 ms to enforce the range end and to notice playback that stopped by itself, reporting both
 * through PlayerCallback as completed. prepared guards every MediaPlayer call, and paused tells a
 * deliberate pause apart from a stop the player reached on its own. Volume and looping are kept in
 * fields, so each new load applies them again.
 */
package com.prirorix.imoviemaker.module.edit.music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Plays the edit's music track over MediaPlayer. Positions are in ms of the music file; the part
 * that goes with the video is the range from rangeStart to rangeEnd, and seekRelative takes a
 * position inside that range.
 */
public class MusicPlayer {

    /** Told when the music plays, pauses, or reaches the end of its range (completed). */
    public interface PlayerCallback {
        void onStateChanged(String path, boolean completed);

        void onPosition(String path, int position);

        void onResume(String path, int position);

        void onPause(String path);
    }

    private PlayerCallback callback;
    private MediaPlayer player;
    private String path;
    /**
     * In ms of the file; when rangeEnd is not above rangeStart the range check never fires, so 0
     * and 0 mean the whole file.
     */
    private int rangeStart;
    private int rangeEnd;
    private float volume = 1f;
    /**
     * true: reaching rangeEnd pauses and reports completion; false: playback jumps back to
     * rangeStart and goes on.
     */
    private boolean stopAtRangeEnd = true;
    private boolean looping;
    private boolean prepared;
    /**
     * Set by pause and loadRange and cleared by play; rangeCheck uses it to tell its own pause
     * from a stop the MediaPlayer reached itself.
     */
    private boolean paused;
    /**
     * Bound to the main looper, so rangeCheck and the callbacks it fires run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // While playing, the position is checked against the range end: there the music stops, or
    // goes back to the range start when it is not to stop.
    private final Runnable rangeCheck = new Runnable() {
        @Override
        public void run() {
            // Playback stopped without pause, e.g. the file ran out: this reports completion once,
            // because pause then sets paused and removes the check.
            if (!isPlaying()) {
                if (prepared && !paused) {
                    pause();
                    if (callback != null) callback.onStateChanged(path, true);
                }
                return;
            }
            // Example: with range 10000 to 40000, at position 40020 the music pauses, or seeks
            // back to 10000 when stopAtRangeEnd is false. Checks are 50 ms apart, so playback can
            // pass the end by up to about that much.
            if (rangeEnd > rangeStart && player.getCurrentPosition() >= rangeEnd) {
                if (stopAtRangeEnd) {
                    pause();
                    if (callback != null) callback.onStateChanged(path, true);
                    return;
                }
                player.seekTo(rangeStart);
            }
            // Reposted only while playing; pause, release and the completion branches end the
            // loop.
            handler.postDelayed(this, 50);
        }
    };

    public MusicPlayer() {
    }

    /**
     * Opens the music at path and places it at start, paused; the range runs from start to end.
     */
    public void loadRange(String path, int start, int end) {
        // Releasing first drops the earlier player and clears path, which is set again on the next
        // line.
        release();
        this.path = path;
        setRange(start, end);
        // An empty path leaves no player and prepared false, so every control does nothing, while
        // path and range stay set.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // Stored volume and looping are applied again because each load builds a new
            // MediaPlayer.
            player.setVolume(volume, volume);
            player.setLooping(looping);
            player.seekTo(start);
            prepared = true;
            // The player now waits at start for play or resume.
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the player is freed and prepared stays false.
            player.release();
            player = null;
        }
    }

    /** Plays the whole file at path from its start. */
    public void playPath(String path) {
        // A range of 0 and 0 never triggers the range check, so only the end of the file stops
        // playback.
        loadRange(path, 0, 0);
        play();
    }

    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Moves to position (ms from the range start) and plays if play is true.
     */
    public void seekRelative(int position, boolean play) {
        if (!prepared) {
            return;
        }
        // Example: with range start 5000, position 3000 seeks to 8000 in the file.
        player.seekTo(rangeStart + position);
        if (play) {
            play();
        }
    }

    /** Plays from where the music stands. */
    public void play() {
        if (!prepared) {
            return;
        }
        player.start();
        paused = false;
        // Removing before posting keeps a single check loop when play is called while already
        // playing.
        handler.removeCallbacks(rangeCheck);
        handler.post(rangeCheck);
        // The position is reported after start, in ms of the file.
        if (callback != null) callback.onResume(path, player.getCurrentPosition());
    }

    public void resume() {
        // After a completion paused is also true, so resume plays on from where the player
        // stopped; restart is the way back to rangeStart.
        if (prepared && paused) {
            play();
        }
    }

    public void pause() {
        // The check loop stops first, so it cannot report completion for this deliberate pause.
        handler.removeCallbacks(rangeCheck);
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        paused = true;
        // onPause is told even when nothing was playing or no file is open.
        if (callback != null) callback.onPause(path);
    }

    /** Plays again from the range start. */
    public void restart() {
        if (!prepared) {
            return;
        }
        player.seekTo(rangeStart);
        play();
    }

    public void stop() {
        // A pause plus a rewind to the range start; the player stays open.
        pause();
        if (prepared) {
            player.seekTo(rangeStart);
        }
    }

    public void release() {
        handler.removeCallbacks(rangeCheck);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // With both flags false, isPlaying and isPaused report false until the next load.
        paused = false;
        path = null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    /** Silences the music without changing its volume; unmuting brings that volume back. */
    public void setMuted(boolean muted) {
        if (player != null) {
            // Muting writes 0 to the player only and leaves volume alone, so a later setVolume
            // also ends the mute.
            player.setVolume(muted ? 0f : volume, muted ? 0f : volume);
        }
    }

    public void setStopAtRangeEnd(boolean stopAtRangeEnd) {
        this.stopAtRangeEnd = stopAtRangeEnd;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public String getPath() {
        return path;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /** Length of the music file in ms, 0 when none is open. */
    public int getDuration() {
        // The whole file's length, not the length of the range.
        return prepared ? player.getDuration() : 0;
    }

    /** Position in the music file in ms. */
    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isPaused() {
        return prepared && paused;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
