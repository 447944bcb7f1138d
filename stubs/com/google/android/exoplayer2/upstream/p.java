/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory,
 * obfuscated as `p` (ExoPlayer is not served by a registry here): keeps the context the media
 * sources read their media through.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class p {
    public final Context context;
    final String userAgent;

    /**
     * The listener is ignored, while ExoPlayer passes it to the data sources it makes.
     */
    public p(Context context, String userAgent, n listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }
}
