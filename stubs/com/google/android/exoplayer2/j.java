/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlayerFactory, obfuscated as `j`
 * (ExoPlayer is not served by a registry here).
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class j {
    private j() {
    }

    /** newSimpleInstance(RenderersFactory, TrackSelector). */
    public static I a(RenderersFactory renderersFactory, DefaultTrackSelector trackSelector) {
        // Ignores both arguments, while ExoPlayer builds the player's renderers and track
        // selection from them.
        return new I();
    }
}
