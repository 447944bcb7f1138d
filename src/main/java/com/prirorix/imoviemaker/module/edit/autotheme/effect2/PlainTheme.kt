/*
 * Shows the current clip as one still layer with no animation, inside a single PicTypeVideoFilter
 * bounded to that layer's start and end times. applyEffect is left empty, so it adds nothing
 * between this clip and others.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter

/**
 * 平铺
 */
class PlainTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        val filter = PicTypeVideoFilter()
        val imageLayer = createVideoItem(list, index)
        filter.addLayer(imageLayer)
        // The time range comes from the layer itself rather than from a TimelineShifter sum as in
        // the other themes.
        filter.setTimeRange(imageLayer.startTime, imageLayer.endTime)
        val filterList: MutableList<GPUFilter> = ArrayList()
        filterList.add(filter)
        return filterList
    }

    /**
     * Empty override: curFilterList stays as createFilters built it, and oldList is ignored.
     */
    override fun applyEffect(
        oldList: List<GPUFilter>?,
        curFilterList: MutableList<GPUFilter>,
        list: List<EditState>,
        index: Int
    ) {
    }
}
