/*
 * Slides the clip 200 px along Y over a radial-blurred full-frame copy of itself, then appends
 * BackgroundStartTheme's filters. createFilters takes the span once from TimelineShifter and
 * passes it to both builders, so the blur and the slide cover the same range. The sliding layer is
 * enlarged by 200 px in height to match its 200 px travel, and its rect is sized from its unscaled
 * dimensions. Transitions are delegated to a FadeTransitionTheme.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect.BackgroundStartTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect.FadeTransitionTheme
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RadialBlurGroupFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

/**
 * 上下拖曳
 */
class SlideVerticalTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    private val innerTheme = BackgroundStartTheme(themeId, screenWidth, screenHeight)

    private val blendTheme = FadeTransitionTheme(themeId, screenWidth, screenHeight)

    private fun buildSlideFilter(
        array: List<EditState>,
        index: Int,
        startTime: Long,
        endTime: Long
    ): List<GPUFilter> {
        // The pair only bundles the two times for the translate below.
        val time = startTime to endTime
        val imageLayer = createVideoItem(array, index)
        // The layer starts at Y = 90 (200/2 - 10), and deltaY of -200 over the clip ends it at
        // -110.
        imageLayer.translateY = 200f / 2 - 10.0f
        val set = AnimationSet()
        val animation1 = TranslateAnimation2()
        animation1.deltaY = -200f
        animation1.startTime = time.first
        animation1.endTime = time.second
        animation1.duration = time.second - time.first
        set.addAnimation(animation1)
        // Zero-duration scale marked isFillAfter. Unlike the horizontal theme it is appended after
        // the translate. Its factor adds 200 px to the layer height: a 960 px tall layer gets
        // about 1.208, or 1160 px. X uses the same height-based factor, so the aspect ratio holds.
        val animation2 = ScaleAnimation2()
        animation2.startTime = -20000
        animation2.duration = 0
        animation2.fromX = 1f
        animation2.fromY = 1f
        animation2.toX = 200f / imageLayer.height + 1f
        animation2.toY = 200f / imageLayer.height + 1f
        animation2.isFillAfter = true
        set.addAnimation(animation2)
        imageLayer.animation = set
        val filter = PicTypeVideoFilter()
        // The rect is centred at 0.5 and sized from the unscaled layer. A 1080x960 layer on a
        // 1080x1920 screen gives sx = 0.5 and sy = 0.25, so X spans 0..1 and Y spans 0.25..0.75.
        val sx = imageLayer.width / screenWidth / 2f
        val sy = imageLayer.height / screenHeight / 2f
        filter.setRect(0.5f - sx, 0.5f + sx, 0.5f - sy, 0.5f + sy)
        filter.addLayer(imageLayer)
        filter.setTimeRange(startTime, endTime)
        return listOf(filter)
    }

    private fun buildFullFilters(
        array: List<EditState>,
        index: Int,
        startTime: Long,
        endTime: Long
    ): List<GPUFilter> {
        val videoClipFilter = PicTypeVideoFilter()
        val imageLayer = createScaledVideoItem(array, index, GPUImageScaleType.FULL)
        videoClipFilter.addLayer(imageLayer)
        // Only the blur filter gets the clip's time range; the FULL-scaled background filter has
        // none set.
        val blurFilter = RadialBlurGroupFilter()
        blurFilter.setTimeRange(startTime, endTime)
        return listOf(videoClipFilter, blurFilter)
    }

    /**
     * Order in the result: background, blur, sliding clip, then BackgroundStartTheme's filters.
     */
    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        val startTime = TimelineShifter.sumDurationBefore(list, index)
        val endTime = TimelineShifter.sumDurationThrough(list, index)
        val filterList: MutableList<GPUFilter> = ArrayList()
        filterList.addAll(buildFullFilters(list, index, startTime, endTime))
        filterList.addAll(buildSlideFilter(list, index, startTime, endTime))
        filterList.addAll(innerTheme.createFilters(list, index))
        return filterList
    }

    override fun applyEffect(
        oldList: List<GPUFilter>?,
        curFilterList: MutableList<GPUFilter>,
        list: List<EditState>,
        index: Int
    ) {
        // Delegates unchanged, so transitions depend only on FadeTransitionTheme.
        blendTheme.applyEffect(oldList, curFilterList, list, index)
    }
}
