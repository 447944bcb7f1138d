/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.ClippingMediaSource (ExoPlayer is
 * not served by a registry here): the wrapped media between startUs and endUs.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class ClippingMediaSource implements D {
    private final D mediaSource;
    private final long startUs;
    private final long endUs;

    /**
     * No check that the start is non-negative, unlike ExoPlayer, which rejects a negative start.
     */
    public ClippingMediaSource(D mediaSource, long startPositionUs, long endPositionUs) {
        this.mediaSource = mediaSource;
        this.startUs = startPositionUs;
        this.endUs = endPositionUs;
    }

    public long getStartUs() {
        return startUs;
    }

    @Override
    public long getDurationMs() {
        return (endUs - startUs) / 1000;
    }

    @Override
    public int getVideoWidth() {
        return mediaSource.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaSource.getVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        return mediaSource.getVideoRotation();
    }

    @Override
    public IOException getError() {
        return mediaSource.getError();
    }
}
