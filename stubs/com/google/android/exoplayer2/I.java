/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.SimpleExoPlayer, obfuscated as `I`
 * (ExoPlayer is not served by a registry here). It decodes nothing: it keeps the timeline of the
 * prepared sources (one window per source, each as long as its source says), a clock that runs
 * while playing, play/pause/seek and repeat modes, and sends the listener callbacks the app uses.
 * Callbacks come on the main looper. Obfuscated names as in the build the app was made with:
 * a(c_2)/b(c_2) add/removeAnalyticsListener, a(Surface)/b(TextureView)/a(SurfaceView) set the
 * video output, b(boolean)/e() set/getPlayWhenReady, h() getCurrentWindowIndex, a(int, long)
 * seekTo, a(float)/v() set/getVolume, a(D) prepare, a(w) setPlaybackParameters.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.a.c_2;
import com.google.android.exoplayer2.source.D;
import com.google.android.exoplayer2.source.t;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class I implements t.TimelineListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<c_2> listeners = new CopyOnWriteArrayList<>();
    private final List<D> windows = new ArrayList<>();
    private D source;
    private Object videoOutput;
    private Surface surface;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode;
    private float volume = 1f;
    private w playbackParameters = w.a;
    private int windowIndex;
    // Position in the current window when the clock was last read, and the uptime of that read.
    private long positionMs;
    private long anchorMs;
    private int sizeReportedWindow = -1;
    private boolean released;

    private final Runnable windowEnd = new Runnable() {
        @Override
        public void run() {
            onWindowEnd();
        }
    };

    private final Runnable ready = new Runnable() {
        @Override
        public void run() {
            onReady();
        }
    };

    I() {
    }

    public void a(c_2 listener) {
        listeners.add(listener);
    }

    public void b(c_2 listener) {
        listeners.remove(listener);
    }

    public void a(Surface surface) {
        this.surface = surface;
        videoOutput = surface;
    }

    public void b(TextureView textureView) {
        videoOutput = textureView;
    }

    public void a(SurfaceView surfaceView) {
        videoOutput = surfaceView;
        surface = surfaceView == null ? null : surfaceView.getHolder().getSurface();
    }

    public void a(D mediaSource) {
        source = mediaSource;
        if (mediaSource instanceof t) {
            ((t) mediaSource).setTimelineListener(this);
        }
        rebuildWindows();
        windowIndex = 0;
        positionMs = 0;
        sizeReportedWindow = -1;
        // Loads no media here: a source that already holds an error fails the whole prepare at
        // once with a type-0 (source) ExoPlaybackException.
        for (D window : windows) {
            IOException error = window.getError();
            if (error != null) {
                final ExoPlaybackException exception = new ExoPlaybackException(0, error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_IDLE);
                        for (c_2 listener : listeners) {
                            listener.a(eventTime(), exception);
                        }
                    }
                });
                return;
            }
        }
        setState(STATE_BUFFERING);
        // Buffering ends on the next main-looper message here, with no loading delay.
        handler.post(ready);
    }

    public void b(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = currentPosition();
        anchorMs = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        schedule();
        for (c_2 listener : listeners) {
            listener.a(eventTime(), playWhenReady, playbackState);
        }
    }

    public boolean e() {
        return playWhenReady;
    }

    public int h() {
        return windowIndex;
    }

    public void a(int windowIndex, long positionMs) {
        // An out-of-range window throws IllegalStateException here; ExoPlayer throws
        // IllegalSeekPositionException, a subclass of it, so code that catches
        // IllegalStateException behaves the same.
        if (windows.size() > 0 && (windowIndex < 0 || windowIndex >= windows.size())) {
            throw new IllegalStateException("Illegal seek position: window " + windowIndex);
        }
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, Math.min(positionMs, windowDuration()));
        anchorMs = SystemClock.uptimeMillis();
        handler.removeCallbacks(windowEnd);
        for (c_2 listener : listeners) {
            listener.a(eventTime());
        }
        // Reason 1: the position jumped because of a seek.
        for (c_2 listener : listeners) {
            listener.a(eventTime(), 1);
        }
        if (playbackState != STATE_IDLE) {
            handler.removeCallbacks(ready);
            setState(STATE_BUFFERING);
            handler.post(ready);
        }
    }

    public void a(float volume) {
        // Only stored here; SimpleExoPlayer applies the volume to its audio output.
        this.volume = volume;
    }

    public float v() {
        return volume;
    }

    public void a(w playbackParameters) {
        positionMs = currentPosition();
        anchorMs = SystemClock.uptimeMillis();
        this.playbackParameters = playbackParameters == null ? w.a : playbackParameters;
        schedule();
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getCurrentPosition() {
        return currentPosition();
    }

    public long getDuration() {
        // An empty timeline gives -1 here, where ExoPlayer gives C.TIME_UNSET.
        return windows.isEmpty() ? -1 : windowDuration();
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        if (source instanceof t) {
            ((t) source).setTimelineListener(null);
        }
        playbackState = STATE_IDLE;
    }

    @Override
    public void onSourceRemoved(int index) {
        if (released) {
            return;
        }
        positionMs = currentPosition();
        rebuildWindows();
        if (index < windowIndex) {
            windowIndex--;
        } else if (index == windowIndex) {
            // The removed window's place is taken by the next one, from its start.
            positionMs = 0;
        }
        if (windowIndex >= windows.size()) {
            windowIndex = Math.max(0, windows.size() - 1);
            positionMs = windowDuration();
        }
        anchorMs = SystemClock.uptimeMillis();
        sizeReportedWindow = -1;
        handler.removeCallbacks(windowEnd);
        if (playbackState != STATE_IDLE) {
            setState(STATE_BUFFERING);
            handler.post(ready);
        }
    }

    private void rebuildWindows() {
        windows.clear();
        if (source instanceof t) {
            windows.addAll(((t) source).getMediaSources());
        } else if (source != null) {
            windows.add(source);
        }
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private long windowDuration() {
        if (windowIndex >= windows.size()) {
            return 0;
        }
        return Math.max(0, windows.get(windowIndex).getDurationMs());
    }

    private long currentPosition() {
        long position = positionMs;
        if (isAdvancing()) {
            position += (long) ((SystemClock.uptimeMillis() - anchorMs) * playbackParameters.speed);
        }
        return Math.min(position, windowDuration());
    }

    private c_2.a_2 eventTime() {
        return new c_2.a_2(SystemClock.elapsedRealtime(), windowIndex);
    }

    private void setState(int state) {
        if (state == playbackState) {
            return;
        }
        positionMs = currentPosition();
        anchorMs = SystemClock.uptimeMillis();
        playbackState = state;
        schedule();
        for (c_2 listener : listeners) {
            listener.a(eventTime(), playWhenReady, state);
        }
    }

    private void onReady() {
        if (windows.isEmpty()) {
            setState(STATE_ENDED);
            return;
        }
        reportVideoSize();
        setState(STATE_READY);
        if (videoOutput != null) {
            for (c_2 listener : listeners) {
                listener.a(eventTime(), surface);
            }
        }
        // A window that is already over (e.g. a seek to its end) moves on at once.
        if (isAdvancing() && currentPosition() >= windowDuration()) {
            handler.removeCallbacks(windowEnd);
            handler.post(windowEnd);
        }
    }

    private void schedule() {
        handler.removeCallbacks(windowEnd);
        if (isAdvancing()) {
            long remaining = windowDuration() - currentPosition();
            handler.postDelayed(windowEnd, Math.max(0, (long) (remaining / playbackParameters.speed)));
        }
    }

    private void reportVideoSize() {
        if (sizeReportedWindow == windowIndex || windowIndex >= windows.size()) {
            return;
        }
        sizeReportedWindow = windowIndex;
        D window = windows.get(windowIndex);
        for (c_2 listener : listeners) {
            // The pixel width-to-height ratio is always 1 here; ExoPlayer takes it from the
            // video's format.
            listener.a(eventTime(), window.getVideoWidth(), window.getVideoHeight(), window.getVideoRotation(), 1f);
        }
    }

    private void onWindowEnd() {
        if (!isAdvancing()) {
            return;
        }
        if (currentPosition() < windowDuration()) {
            schedule();
            return;
        }
        if (repeatMode == 1) {
            moveTo(windowIndex);
        } else if (windowIndex < windows.size() - 1) {
            moveTo(windowIndex + 1);
        } else if (repeatMode == 2) {
            moveTo(0);
        } else {
            positionMs = windowDuration();
            setState(STATE_ENDED);
        }
    }

    /** The automatic move to the start of the next window (reason 0, a period transition). */
    private void moveTo(int index) {
        windowIndex = index;
        positionMs = 0;
        anchorMs = SystemClock.uptimeMillis();
        for (c_2 listener : listeners) {
            listener.a(eventTime(), 0);
        }
        reportVideoSize();
        schedule();
    }
}
