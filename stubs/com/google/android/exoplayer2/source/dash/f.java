/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.DashMediaSource, obfuscated
 * as `f`, with its Factory as `c_2` (ExoPlayer is not served by a registry here). The stand-in does
 * not stream: the uri is read like any other media.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.A;
import com.google.android.exoplayer2.source.D;
import com.google.android.exoplayer2.upstream.p;

public final class f {
    private f() {
    }

    public static final class c_2 {
        private final p dataSourceFactory;

        /**
         * Ignores the chunk source factory, which ExoPlayer uses to load segments.
         */
        public c_2(i.a_2 chunkSourceFactory, p manifestDataSourceFactory) {
            this.dataSourceFactory = manifestDataSourceFactory;
        }

        /** createMediaSource(Uri). */
        public D a(Uri uri) {
            return new A(dataSourceFactory.context, uri);
        }
    }
}
