/*
 * Reads the open camera's preview size, makes it the renderer's output size and then recomputes
 * the drawing coordinates.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.hardware.Camera;

import com.prirorix.imoviemaker.tools.camera.CameraController;

/**
 * After a camera is attached: sizes the output to its preview size.
 */
class CameraPreviewTask implements Runnable {
    final GPUImageRenderer renderer;
    final CameraController camera;

    CameraPreviewTask(GPUImageRenderer renderer, CameraController camera) {
        this.renderer = renderer;
        this.camera = camera;
    }

    @Override
    public void run() {
        // Locks the controller, the same monitor its synchronized methods use, so the camera is
        // not released mid-read; any error, including a closed camera, is only logged.
        synchronized (camera) {
            try {
                Camera.Size size = camera.getCamera().getParameters().getPreviewSize();
                renderer.setOutputSize(size.width, size.height);
                renderer.updateCoordinates();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
