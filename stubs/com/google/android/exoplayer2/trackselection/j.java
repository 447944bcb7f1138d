/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.TrackSelectionArray,
 * obfuscated as `j` (ExoPlayer is not served by a registry here): only named in listener signatures.
 */
package com.google.android.exoplayer2.trackselection;

public final class j {
}
