/*
 * Builds a new filter group from the list and installs it through SetFilterTask in the same call,
 * with no listener, so the previous filter is destroyed.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

import java.util.List;

/**
 * Replaces the renderer's filter with a group of the given filters, in order.
 */
class SetFiltersTask implements Runnable {
    final GPUImageRenderer renderer;
    final List<GPUFilter> filters;

    SetFiltersTask(GPUImageRenderer renderer, List<GPUFilter> filters) {
        this.renderer = renderer;
        this.filters = filters;
    }

    @Override
    public void run() {
        // RenderContext keeps this list object itself, so later edits to the list change the
        // group.
        new SetFilterTask(renderer, new RenderContext(filters), null).run();
    }
}
