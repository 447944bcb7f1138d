/*
 * createFilters ignores both arguments and returns a fresh, empty ArrayList every time, so this
 * theme adds no GPU filters for any clip.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.dual

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

class NoOpTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> = ArrayList()
}
