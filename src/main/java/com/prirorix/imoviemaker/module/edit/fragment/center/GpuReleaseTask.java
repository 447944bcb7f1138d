/*
 * The fragment queues this on the GL thread in onDestroy so the shared texture cache is released
 * there.
 */
package com.prirorix.imoviemaker.module.edit.fragment.center;

import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter;

class GpuReleaseTask implements Runnable {
    final VideoEditPlayerFragment fragment;

    GpuReleaseTask(VideoEditPlayerFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        TextureCacheFilter.releaseCache();
    }
}
