/*
 * Implements ExoPlayer's RenderersFactory, the hook a player uses to get its renderers, and keeps
 * the Context it is given at construction.
 */
package com.prirorix.imoviemaker.module.edit.player.render;

import android.content.Context;

import com.google.android.exoplayer2.RenderersFactory;

/**
 * The renderers the preview player is built with; the frames go to the surface the player is given.
 */
public class VideoRenderersFactory implements RenderersFactory {
    private final Context context;

    public VideoRenderersFactory(Context context) {
        this.context = context;
    }
}
