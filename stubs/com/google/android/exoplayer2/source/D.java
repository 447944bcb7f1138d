/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.MediaSource, obfuscated as `D`
 * (ExoPlayer is not served by a registry here). The stand-in decodes nothing: a source tells the
 * stand-in player (`I`) only what it knows of its media, read from the media's metadata.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Declares none of ExoPlayer's MediaSource methods, only the added getters.
 */
public interface D {
    /** Stand-in only: the length of the media in ms, or -1 when it is not known. */
    long getDurationMs();

    /** Stand-in only: the video size and rotation from the media's metadata (0 when unknown). */
    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();

    /** Stand-in only: why the media cannot be played, or null. */
    IOException getError();
}
