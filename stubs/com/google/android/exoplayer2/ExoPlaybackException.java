/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer is not
 * served by a registry here): a playback failure with its type (0 = source).
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
