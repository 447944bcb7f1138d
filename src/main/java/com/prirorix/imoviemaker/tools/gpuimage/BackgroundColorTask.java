/*
 * Sets the GL clear colour from the renderer's background fields, read when the task runs, with
 * alpha always 1.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.opengl.GLES20;

/**
 * Applies the renderer's background colour as the GL clear colour.
 */
class BackgroundColorTask implements Runnable {
    final GPUImageRenderer renderer;

    BackgroundColorTask(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        GLES20.glClearColor(renderer.backgroundRed, renderer.backgroundGreen, renderer.backgroundBlue, 1);
    }
}
