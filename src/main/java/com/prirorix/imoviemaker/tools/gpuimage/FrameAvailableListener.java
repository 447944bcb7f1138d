/*
 * Forwards each SurfaceTexture frame's timestamp, in nanoseconds, to whichever frame listener the
 * renderer holds at that moment.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.graphics.SurfaceTexture;

/**
 * Passes each new SurfaceTexture frame's timestamp to the renderer's frame listener.
 */
class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    final GPUImageRenderer renderer;

    FrameAvailableListener(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // With no listener set, frames arrive without notice.
        if (renderer.frameListener != null) {
            renderer.frameListener.onFrameTimestamp(surfaceTexture.getTimestamp());
        }
    }
}
