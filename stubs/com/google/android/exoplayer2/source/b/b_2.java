/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource,
 * obfuscated as `b.b_2`, with its Factory as `a_2` (ExoPlayer is not served by a registry here).
 */
package com.google.android.exoplayer2.source.b;

import com.google.android.exoplayer2.upstream.p;

public final class b_2 {
    private b_2() {
    }

    public static final class a_2 {
        final p dataSourceFactory;

        public a_2(p dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
