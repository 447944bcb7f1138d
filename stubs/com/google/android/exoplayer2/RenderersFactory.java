/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.RenderersFactory (ExoPlayer is not served
 * by a registry here): the renderers a player is built with; the stand-in player renders nothing.
 */
package com.google.android.exoplayer2;

/**
 * Declares no createRenderers method, unlike ExoPlayer's interface.
 */
public interface RenderersFactory {
}
