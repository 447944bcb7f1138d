/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection,
 * obfuscated as `a_2`, with its Factory as `a_3` (ExoPlayer is not served by a registry here).
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.n;

public final class a_2 {
    private a_2() {
    }

    public static final class a_3 {
        final n bandwidthMeter;

        public a_3(n bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
