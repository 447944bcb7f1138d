package com.prirorix.imoviemaker.module.edit.glitch

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

/**
 * This lets a filter's destroy() be queued on the GL thread.
 */
internal class FilterRunnable(private val filter: GPUFilter): Runnable {
    override fun run() {
        filter.destroy()
    }
}
