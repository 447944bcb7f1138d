/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.DefaultDashChunkSource,
 * obfuscated as `i`, with its Factory as `a_2` (ExoPlayer is not served by a registry here).
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.p;

public final class i {
    private i() {
    }

    public static final class a_2 {
        final p dataSourceFactory;

        public a_2(p dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
