/*
 * Abstracts where video frames are drawn: an implementation exposes a SurfaceView, a TextureView
 * or a raw Surface, and may return null for the views it lacks.
 */
package com.prirorix.imoviemaker.module.edit.player;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * SurfaceView/TextureView<br>
 */
public interface SurfaceProvider {
    SurfaceView getSurfaceView();

    TextureView getTextureView();

    Surface getSurface();
}
