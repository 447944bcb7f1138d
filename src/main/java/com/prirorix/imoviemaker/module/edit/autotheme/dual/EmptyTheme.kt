/*
 * A theme that adds no GPU filters: createFilters ignores the clip list and the index and returns
 * a new, empty list on every call.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.dual

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

class EmptyTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> = ArrayList()
}
