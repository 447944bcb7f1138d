/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.Metadata (ExoPlayer is not
 * served by a registry here): only named in listener signatures.
 */
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
