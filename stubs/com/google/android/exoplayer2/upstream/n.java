/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter,
 * obfuscated as `n` (ExoPlayer is not served by a registry here).
 */
package com.google.android.exoplayer2.upstream;

public final class n {
}
