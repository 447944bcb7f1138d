/*
 * Installs a bitmap as the renderer's input texture and records its size, then has the renderer
 * recompute its coordinates for that size.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.graphics.Bitmap;

import com.prirorix.imoviemaker.tools.gpuimage.util.TextureFactory;

/**
 * Uploads a bitmap as the input texture and sizes the output to it.
 */
class SetImageTask implements Runnable {
    final GPUImageRenderer renderer;
    final Bitmap bitmap;
    final boolean recycle;

    SetImageTask(GPUImageRenderer renderer, Bitmap bitmap, boolean recycle) {
        this.renderer = renderer;
        this.bitmap = bitmap;
        this.recycle = recycle;
    }

    @Override
    public void run() {
        // The size is read before loadTexture, which is handed the recycle flag, so the bitmap is
        // not used after the upload.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        renderer.inputTexture = TextureFactory.loadTexture(bitmap, renderer.inputTexture, recycle);
        renderer.imageWidth = width;
        renderer.imageHeight = height;
        renderer.updateCoordinates();
    }
}
