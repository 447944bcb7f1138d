/*
 * Deletes the input texture on the GL thread and sets it back to -1, so the next camera frame
 * creates a fresh texture.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.opengl.GLES20;

/**
 * Deletes the input texture the camera frames were uploaded to.
 */
class ReleaseCameraTask implements Runnable {
    final GPUImageRenderer renderer;

    ReleaseCameraTask(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        GLES20.glDeleteTextures(1, new int[]{renderer.inputTexture}, 0);
        renderer.inputTexture = -1;
    }
}
