/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.ConcatenatingMediaSource,
 * obfuscated as `t` (ExoPlayer is not served by a registry here): its sources play one after
 * another as the windows of the timeline.
 */
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class t implements D {
    /** Stand-in only: told when a source is removed, so the player can drop that window. */
    public interface TimelineListener {
        void onSourceRemoved(int index);
    }

    private final List<D> mediaSources = new ArrayList<>();
    private TimelineListener timelineListener;

    public t() {
    }

    /** addMediaSources(Collection). */
    public synchronized void a(Collection<? extends D> sources) {
        mediaSources.addAll(sources);
    }

    /** removeMediaSource(int, Runnable): the action runs on the main thread once the timeline has changed. */
    public void a(int index, Runnable actionOnCompletion) {
        synchronized (this) {
            // Removes at once on the calling thread, while ExoPlayer applies the change on its
            // playback thread.
            mediaSources.remove(index);
        }
        if (timelineListener != null) {
            timelineListener.onSourceRemoved(index);
        }
        if (actionOnCompletion != null) {
            new Handler(Looper.getMainLooper()).post(actionOnCompletion);
        }
    }

    public synchronized List<D> getMediaSources() {
        return new ArrayList<>(mediaSources);
    }

    public void setTimelineListener(TimelineListener listener) {
        timelineListener = listener;
    }

    @Override
    public synchronized long getDurationMs() {
        long duration = 0;
        for (D source : mediaSources) {
            duration += Math.max(0, source.getDurationMs());
        }
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoRotation() {
        return 0;
    }

    @Override
    public IOException getError() {
        return null;
    }
}
