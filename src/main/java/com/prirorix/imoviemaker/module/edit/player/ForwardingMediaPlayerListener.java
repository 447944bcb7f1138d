/*
 * Wraps the caller's IMediaPlayerListener so the EditPlayer's background music follows video
 * playback. Each callback first forwards to the wrapped listener when it is not null. After that,
 * onCompletion pauses the music, onRenderStart pauses it if prepared, and onPrepared lines the
 * music up with the video position and starts it. The other callbacks only forward.
 */
package com.prirorix.imoviemaker.module.edit.player;

import android.text.TextUtils;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

class ForwardingMediaPlayerListener implements IMediaPlayerListener {

    final EditPlayer manager;
    final IMediaPlayerListener listener;

    ForwardingMediaPlayerListener(EditPlayer dvemManager, IMediaPlayerListener iMediaPlayerListener) {
        manager = dvemManager;
        listener = iMediaPlayerListener;
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onCompletion();
        }
        // The music is paused even when no listener is set.
        manager.pauseMusic();
    }

    @Override
    public void onStart2() {
        if (listener != null) {
            listener.onStart2();
        }
    }

    @Override
    public void onPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
        // Runs only when a music path is set and the music is not playing.
        if (!TextUtils.isEmpty(manager.music.getPath()) && !manager.music.isPlaying()) {
            // Folded into the music range below, e.g. a video at 20000 ms with a 15000 ms range
            // becomes 5000.
            int videoPosition = manager.getPlaybackPosition();
            int rangeStart = manager.music.getRangeStart();
            // The range is reset to start at rangeStart and span the total edit duration, e.g.
            // start 2000 and a total of 15000 give range 2000 to 17000.
            manager.music.setRange(
                    rangeStart, rangeStart + VideoEditDataManager.getInstance().getTotalDurationMs());
            manager.music.setStopAtRangeEnd(false);
            // Music position relative to the range start, e.g. raw 7100 with start 2000 gives
            // 5100.
            int currentPosition = manager.music.getPosition() - rangeStart;
            int rangeLength = manager.music.getRangeEnd() - manager.music.getRangeStart();
            // A zero-length range falls back to the full track length; if that is also zero the
            // position stays unfolded.
            if (rangeLength != 0) {
                videoPosition %= rangeLength;
            } else if (manager.music.getDuration() != 0) {
                videoPosition %= manager.music.getDuration();
            }
            // Resume is chosen only when the music is paused, the target is not zero and the gap
            // is under 300 ms: 5000 against 5100 differs by 100, so the music resumes instead of
            // seeking.
            if (manager.music.isPaused()
                    && videoPosition != 0
                    && Math.abs(videoPosition - currentPosition) < 300) {
                manager.music.resume();
            } else if (manager.music.getDuration() != 0) {
                manager.music.seekRelative(
                        videoPosition % manager.music.getDuration(), !manager.pendingSeek);
                manager.pendingSeek = false;
            } else {
                manager.music.play();
            }
        }
    }

    @Override
    public void onRenderStart() {
        if (listener != null) {
            listener.onRenderStart();
        }
        // A music player that is not yet prepared is left alone.
        if (manager.music.isPrepared()) {
            manager.music.pause();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onProgress2(int windowIndex, int realTime, int realDuration, boolean seekEnable, long realLeftSeekTime, long realRightSeekTime) {
        if (listener != null) {
            listener.onProgress2(windowIndex, realTime, realDuration, seekEnable, realLeftSeekTime, realRightSeekTime);
        }
    }

    @Override
    public void onError(MediaPlayerException e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onSeekStateChanged(int type, boolean isSeeking) {
        if (listener != null) {
            listener.onSeekStateChanged(type, isSeeking);
        }
    }

    @Override
    public void onLoadingStatueChanged(LoadingStatue state) {
        if (listener != null) {
            listener.onLoadingStatueChanged(state);
        }
    }

    @Override
    public void onSecondaryProgress(int progress) {
        if (listener != null) {
            listener.onSecondaryProgress(progress);
        }
    }

}
