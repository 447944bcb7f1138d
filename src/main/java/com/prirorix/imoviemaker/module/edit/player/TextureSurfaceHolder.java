/*
 * Wraps a SurfaceTexture in a Surface created once at construction, so getSurface returns that
 * same Surface on every call. Both view getters return null because only the texture is held.
 */
package com.prirorix.imoviemaker.module.edit.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

public class TextureSurfaceHolder implements SurfaceProvider {
    private Surface surface;
    /**
     * Kept only as a reference; no method here reads it after construction.
     */
    private SurfaceTexture surfaceTexture;

    public TextureSurfaceHolder(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        this.surface = new Surface(surfaceTexture);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public TextureView getTextureView() {
        return null;
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }
}
