/*
 * Stops the preview of a camera attached while the renderer is paused, holding the controller's
 * monitor; any error, such as the camera having been closed meanwhile, is logged and dropped.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import com.prirorix.imoviemaker.tools.camera.CameraController;

/**
 * A camera attached while the renderer is paused: its preview is stopped again.
 */
class PausedCameraTask implements Runnable {
    final GPUImageRenderer renderer;
    final CameraController camera;

    PausedCameraTask(GPUImageRenderer renderer, CameraController camera) {
        this.renderer = renderer;
        this.camera = camera;
    }

    @Override
    public void run() {
        synchronized (camera) {
            try {
                camera.getCamera().stopPreview();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
