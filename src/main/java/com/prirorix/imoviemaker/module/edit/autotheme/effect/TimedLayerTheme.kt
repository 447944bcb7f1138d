/*
 * For one clip, returns a full-scale video layer in an ExternalOesAlphaFilter, followed by a
 * RadialBlurGroupFilter. Both filters are limited to the clip's span, from sumDurationBefore to
 * sumDurationThrough.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect

import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RadialBlurGroupFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

class TimedLayerTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        val startTime = TimelineShifter.sumDurationBefore(list, index)
        val endTime = TimelineShifter.sumDurationThrough(list, index)

        val alphaFilter = ExternalOesAlphaFilter()
        val videoLayer = createScaledVideoItem(list, index, GPUImageScaleType.FULL)
        // The range comes from the computed clip span, not from the layer's own start and end
        // times.
        alphaFilter.setTimeRange(startTime, endTime)
        alphaFilter.addLayer(videoLayer)

        // The blur filter gets only the time range and no layers.
        val blurFilter = RadialBlurGroupFilter()
        blurFilter.setTimeRange(startTime, endTime)
        return mutableListOf(alphaFilter, blurFilter)
    }
}
