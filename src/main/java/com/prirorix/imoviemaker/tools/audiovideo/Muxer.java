package com.prirorix.imoviemaker.tools.audiovideo;

import android.media.MediaMuxer;

/**
 * Shared output of the encoders: a MediaMuxer that starts once the expected number of tracks has
 * been added (a MediaMuxer takes tracks only before start), plus the trim range the audio copy
 * reads.
 */
public abstract class Muxer {
    public enum FORMAT {
        MPEG4
    }

    protected MediaMuxer mediaMuxer;
    private int expectedTracks;
    private int addedTracks;
    private boolean started;
    private boolean trimmed;
    private long trimStartUs;
    private long trimEndUs;

    protected Muxer(MediaMuxer mediaMuxer, int expectedTracks) {
        this.mediaMuxer = mediaMuxer;
        this.expectedTracks = expectedTracks;
    }

    public MediaMuxer getMediaMuxer() {
        return mediaMuxer;
    }

    /**
     * Adds a track and starts the muxer when it is the last expected one.
     */
    public synchronized int addTrack(android.media.MediaFormat format) {
        int index = mediaMuxer.addTrack(format);
        addedTracks++;
        if (addedTracks == expectedTracks) {
            mediaMuxer.start();
            started = true;
        }
        return index;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Start and end are in ms (-1 when not set); a range inside 0..duration that does not cover it
     * all is a trim. The audio flag is not used here: AudioTrackCopier copies the audio track in
     * any case.
     */
    public void setTrimRange(long startMs, long endMs, long durationMs, boolean audioEnabled) {
        trimmed = startMs >= 0 && endMs > startMs && (startMs > 0 || endMs < durationMs);
        trimStartUs = startMs * 1000;
        trimEndUs = endMs * 1000;
    }

    public boolean hasTrimRange() {
        return trimmed;
    }

    public long getTrimStartUs() {
        return trimStartUs;
    }

    public long getTrimEndUs() {
        return trimEndUs;
    }

    /**
     * Finishes the file if the muxer was started, then releases it.
     */
    public synchronized void stop() {
        if (started) {
            mediaMuxer.stop();
            started = false;
        }
        mediaMuxer.release();
    }
}
