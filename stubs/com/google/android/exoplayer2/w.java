/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.PlaybackParameters, obfuscated as `w` in
 * the build the app was made with (ExoPlayer is not served by a registry here).
 */
package com.google.android.exoplayer2;

public final class w {
    /** PlaybackParameters.DEFAULT: normal speed and pitch. */
    public static final w a = new w(1f, 1f);

    public final float speed;
    public final float pitch;

    public w(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
