/*
 * Draws the clip over a full-frame copy of itself with a radial blur, zooming the foreground layer
 * slowly across the clip's span. It then appends the filters of a HaloAutoTheme built with the
 * same id and screen size. The span comes from TimelineShifter sums over the list, and applyEffect
 * hands transitions entirely to a FadeTransitionTheme.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect.HaloAutoTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect.FadeTransitionTheme
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RadialBlurGroupFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

/**
 * 缩放
 */
class ScaleBounceTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    /**
     * Created once per instance, so every createFilters call reuses this same HaloAutoTheme.
     */
    private val innerTheme = HaloAutoTheme(themeId, screenWidth, screenHeight)

    private val blendTheme = FadeTransitionTheme(themeId, screenWidth, screenHeight)

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        val startTime = TimelineShifter.sumDurationBefore(list, index)
        val endTime = TimelineShifter.sumDurationThrough(list, index)
        val filter =
            PicTypeVideoFilter()
        val item = createVideoItem(list, index)
        item.animation = createScaleFilter(startTime, endTime)
        filter.addLayer(item)
        filter.setTimeRange(startTime, endTime)
        val filterList: MutableList<GPUFilter> = ArrayList()
        // The returned order is background layer, blur filter, zooming clip, then the halo
        // filters.
        filterList.addAll(buildFullFilters(list, index, startTime, endTime))
        filterList.add(filter)
        filterList.addAll(innerTheme.createFilters(list, index))
        return filterList
    }

    /**
     * Scales both axes from 1 to 1.1 over the whole span. With startTime 3000 and endTime 8000,
     * duration is 5000 and the layer reaches 1.1 at 8000. isScaleTexCoords is set to true on this
     * animation.
     */
    private fun createScaleFilter(startTime: Long, endTime: Long): Animation2 {
        val first = 1f
        val last = 1.1f
        val scaleAnimation = ScaleAnimation2()
        scaleAnimation.startTime = startTime
        scaleAnimation.endTime = endTime
        scaleAnimation.duration = endTime - startTime
        scaleAnimation.fromX = first
        scaleAnimation.toX = last
        scaleAnimation.fromY = first
        scaleAnimation.toY = last
        scaleAnimation.isScaleTexCoords = true
        return scaleAnimation
    }

    private fun buildFullFilters(
        array: List<EditState>,
        index: Int,
        startTime: Long,
        endTime: Long
    ): List<GPUFilter> {
        // The background uses GPUImageScaleType.FULL, and no time range is set on its filter; only
        // the blur filter is bounded to startTime..endTime.
        val videoClipFilter = PicTypeVideoFilter()
        val imageLayer = createScaledVideoItem(array, index, GPUImageScaleType.FULL)
        videoClipFilter.addLayer(imageLayer)
        val blurFilter = RadialBlurGroupFilter()
        blurFilter.setTimeRange(startTime, endTime)
        return listOf(videoClipFilter, blurFilter)
    }

    override fun applyEffect(
        oldList: List<GPUFilter>?,
        curFilterList: MutableList<GPUFilter>,
        list: List<EditState>,
        index: Int
    ) {
        // Passes every argument through unchanged, so transition behaviour is whatever
        // FadeTransitionTheme does.
        blendTheme.applyEffect(oldList, curFilterList, list, index)
    }
}
