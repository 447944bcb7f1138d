/*
 * A single contract: build one clip's GPU filters from the whole clip list and that clip's index.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect

import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

interface FilterProvider {
    fun createFilters(list: List<EditState>, index: Int): List<GPUFilter>
}
