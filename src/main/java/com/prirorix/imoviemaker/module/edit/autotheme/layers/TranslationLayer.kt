/*
 * Plays the current clip full-frame, followed by a combined filter. For every clip after the
 * first, it also adds an image-sequence transition that begins before the clip. createFilters
 * returns the video filter and then the result of createCombinedFilter called with 1000.
 * getExtraFilters returns the transition only when curIndex is not 0.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.layers

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

class TranslationLayer(themeId: Int, w: Int, h: Int) : AbstractThemeEffect(themeId, w, h) {
    override fun createFilters(
        list: List<EditState>,
        current_index: Int,
    ): List<GPUFilter> {
        val result = ArrayList<GPUFilter>()

        val videoLayer = ExternalOesAlphaFilter()
        val videoItem = createScaledVideoItem(list, current_index, GPUImageScaleType.FULL)
        videoLayer.setTimeRange(videoItem.getStartTime(), videoItem.getEndTime())
        videoLayer.addLayer(videoItem)
        result.add(videoLayer)


        result.add(createCombinedFilter(list, current_index, 1000))
        return result
    }

    override fun getExtraFilters(
        list: List<EditState>,
        curIndex: Int,
    ): List<GPUFilter> {
        // Index 0 gets an empty list. For any other clip, the sequence starts 480 before the clip
        // start value, so 5000 gives 4520. The local list is declared after layer3 is built, so
        // the sum still reads the parameter.
        if (curIndex != 0) {
            val layer3 = createGpuFilter(
                "translation_000", 0, 23, 40,
                GPUImageScaleType.FULL,
                TimelineShifter.sumDurationBefore(list, curIndex) - 480, false
            )
            val list: MutableList<GPUFilter> = ArrayList()
            list.add(layer3)
            return list
        }
        return ArrayList<GPUFilter>()
    }
}
