/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.decoder.DecoderCounters, obfuscated as
 * `b.e` (ExoPlayer is not served by a registry here): only named in listener signatures.
 */
package com.google.android.exoplayer2.b;

public final class e {
}
