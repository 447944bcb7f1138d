package com.prirorix.imoviemaker.module.edit.glitch

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUImageFilter

/**
 * This lets a filter's b() be queued on the GL thread.
 */
internal class FilterRunnable(private val filter: GPUImageFilter): Runnable {
    override fun run() {
        filter.b()
    }
}
