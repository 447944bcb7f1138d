/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
 * (ExoPlayer is not served by a registry here): the stand-in player plays one track per clip.
 */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    final a_2.a_3 trackSelectionFactory;

    /**
     * Keeps the factory but selects no tracks with it.
     */
    public DefaultTrackSelector(a_2.a_3 trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
