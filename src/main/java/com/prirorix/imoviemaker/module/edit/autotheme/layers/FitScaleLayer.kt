/*
 * Renders the current clip as a single video filter with FIT scaling and adds nothing else.
 * createFilters wraps the item from createScaledVideoItem in an ExternalOesAlphaFilter, and the
 * filter's time range copies the item's start and end. getExtraFilters returns an empty list and
 * applyEffect does nothing. The composite themes place this layer between the background effect
 * and the theme effect.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.layers

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

class FitScaleLayer(themeId: Int, w: Int, h: Int) : AbstractThemeEffect(themeId, w, h) {
    override fun createFilters(
        list: List<EditState>,
        point: Int,
    ): List<GPUFilter> {
        val result = ArrayList<GPUFilter>()
        val videoFilter = ExternalOesAlphaFilter()
        val item = createScaledVideoItem(list, point, GPUImageScaleType.FIT)
        videoFilter.setTimeRange(item.startTime, item.endTime)
        videoFilter.addLayer(item)
        result.add(videoFilter)
        return result
    }

    override fun getExtraFilters(
        list: List<EditState>,
        index: Int,
    ): List<GPUFilter> {
        return ArrayList<GPUFilter>()
    }

    override fun applyEffect(
        filters: List<GPUFilter>?,
        curFilterList: MutableList<GPUFilter>,
        list: List<EditState>,
        position: Int,
    ) {
        // 此图层当前不需要特殊处理
    }
}
