/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.HlsMediaSource, obfuscated as
 * `m`, with its Factory as `a_2` (ExoPlayer is not served by a registry here). The stand-in does
 * not stream: the uri is read like any other media.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.A;
import com.google.android.exoplayer2.source.D;
import com.google.android.exoplayer2.upstream.p;

public final class m {
    private m() {
    }

    public static final class a_2 {
        private final p dataSourceFactory;

        public a_2(p dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** createMediaSource(Uri). */
        public D a(Uri uri) {
            // Reads the uri as one file rather than parsing a playlist.
            return new A(dataSourceFactory.context, uri);
        }
    }
}
