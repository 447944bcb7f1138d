/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DataSpec (ExoPlayer is not
 * served by a registry here): the region of data a DataSource reads, with the members the app calls.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    /**
     * Keeps only the uri; ExoPlayer's DataSpec also holds position and length.
     */
    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
