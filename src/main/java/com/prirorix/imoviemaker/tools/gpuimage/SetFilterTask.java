/*
 * Swaps the renderer's active filter on the GL thread: it releases the previous filter, compiles
 * the new one and sizes it to the current surface, then tells the optional listener that it is
 * ready.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;

/**
 * On the GL thread: destroys the old filter, initialises the new one at the surface size, then
 * tells the listener.
 */
class SetFilterTask implements Runnable {
    final GPUImageRenderer renderer;
    final GPUFilter filter;
    final GpuImageController.GpuImageListener listener;

    SetFilterTask(GPUImageRenderer renderer, GPUFilter filter, GpuImageController.GpuImageListener listener) {
        this.renderer = renderer;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The new filter must be non-null, because init is called on it below. The identity check
        // stops a filter that is set twice from deleting its own program.
        GPUFilter oldFilter = renderer.filter;
        renderer.filter = filter;
        if (oldFilter != null && oldFilter != filter) {
            oldFilter.destroy();
        }
        renderer.filter.init();
        GLES20.glUseProgram(renderer.filter.getProgram());
        renderer.filter.onOutputSizeChanged(renderer.surfaceWidth, renderer.surfaceHeight);
        if (listener != null) {
            listener.onPrepared();
        }
    }
}
