/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.analytics.AnalyticsListener, obfuscated
 * as `a.c_2`, with EventTime as `a_2` (ExoPlayer is not served by a registry here). As in the
 * desugared library the app was built with, every callback is abstract; `a.b_2` holds the default
 * bodies. Names as in that build: a(et, boolean, int) onPlayerStateChanged, a(et, int)
 * onPositionDiscontinuity, a(et) onSeekStarted, a(et, ExoPlaybackException) onPlayerError,
 * a(et, int, int, int, float) onVideoSizeChanged, a(et, Surface) onRenderedFirstFrame,
 * a(et, float) onVolumeChanged, a(et, int, int) onSurfaceSizeChanged; the rest are not sent by the
 * stand-in player.
 */
package com.google.android.exoplayer2.a;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.E;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.w;

import java.io.IOException;

public interface c_2 {
    /** EventTime: when an event happened, and in which window (`c`). */
    final class a_2 {
        public final long a;
        public final int c;

        /**
         * Keeps only a realtime and a window index, while ExoPlayer's EventTime also carries the
         * timeline, media period and playback positions.
         */
        public a_2(long realtimeMs, int windowIndex) {
            this.a = realtimeMs;
            this.c = windowIndex;
        }
    }

    void a(a_2 eventTime, boolean playWhenReady, int playbackState);

    void a(a_2 eventTime, int reason);

    void a(a_2 eventTime);

    void a(a_2 eventTime, ExoPlaybackException error);

    void a(a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void a(a_2 eventTime, Surface surface);

    void a(a_2 eventTime, float volume);

    void a(a_2 eventTime, int width, int height);

    void a(a_2 eventTime, int droppedFrames, long elapsedMs);

    void a(a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void a(a_2 eventTime, int trackType, Format format);

    void a(a_2 eventTime, int trackType, com.google.android.exoplayer2.b.e decoderCounters);

    void a(a_2 eventTime, int trackType, String decoderName, long initializationDurationMs);

    void a(a_2 eventTime, Metadata metadata);

    void a(a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData);

    void a(a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData, IOException error, boolean wasCanceled);

    void a(a_2 eventTime, E.c_2 mediaLoadData);

    void a(a_2 eventTime, TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.j trackSelections);

    void a(a_2 eventTime, w playbackParameters);

    void a(a_2 eventTime, Exception error);

    void a(a_2 eventTime, boolean value);

    void b(a_2 eventTime);

    void b(a_2 eventTime, int value);

    void b(a_2 eventTime, int value, long firstTime, long secondTime);

    void b(a_2 eventTime, int trackType, com.google.android.exoplayer2.b.e decoderCounters);

    void b(a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData);

    void b(a_2 eventTime, E.c_2 mediaLoadData);

    void b(a_2 eventTime, boolean value);

    void c(a_2 eventTime);

    void c(a_2 eventTime, int value);

    void c(a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData);

    void d(a_2 eventTime);

    void d(a_2 eventTime, int value);

    void e(a_2 eventTime);

    void f(a_2 eventTime);

    void g(a_2 eventTime);

    void h(a_2 eventTime);

    void i(a_2 eventTime);
}
