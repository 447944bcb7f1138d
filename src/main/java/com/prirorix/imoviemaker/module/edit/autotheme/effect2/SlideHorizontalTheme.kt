/*
 * Slides the clip 200 px along X over a radial-blurred full-frame copy of itself, then appends
 * SnowAutoTheme's filters. createFilters computes the clip's span once from TimelineShifter and
 * passes it to both builders, so the blur and the slide share one time range. The sliding layer is
 * widened by 200 px to match its 200 px travel. Transitions are delegated to a FadeTransitionTheme
 * with the same arguments.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect.FadeTransitionTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect.SnowAutoTheme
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
 * 左右拖曳
 */
class SlideHorizontalTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    private val innerTheme = SnowAutoTheme(themeId, screenWidth, screenHeight)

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
        // The layer starts at X = 90 (200/2 - 10), and the translate's deltaX of -200 spread over
        // the clip ends it at -110.
        imageLayer.translateX = 200f / 2 - 10f
        val set = AnimationSet()
        val animation1 = TranslateAnimation2()
        animation1.deltaX = -200f
        animation1.startTime = time.first
        animation1.endTime = time.second
        animation1.duration = time.second - time.first
        set.addAnimation(animation1)
        // Zero-duration scale marked isFillAfter and inserted at index 0, ahead of the translate.
        // Its factor adds 200 px to the layer width: a 1000 px wide layer gets toX = 1.2, or 1200
        // px. Y uses the same width-based factor, so the aspect ratio is kept.
        val animation2 = ScaleAnimation2()
        animation2.startTime = -20000
        animation2.fromX = 1f
        animation2.fromY = 1f
        animation2.duration = 0
        animation2.toX = 200f / imageLayer.width + 1f
        animation2.toY = 200f / imageLayer.width + 1f
        animation2.isFillAfter = true
        set.addAnimation(0, animation2)
        imageLayer.animation = set
        val filter = PicTypeVideoFilter()
        // The rect is centred at 0.5 and spans the layer's unscaled size as a fraction of the
        // screen. A 540x960 layer on a 1080x1920 screen gives sx = sy = 0.25, so the rect is
        // 0.25..0.75 on both axes.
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
        val blurFilter = RadialBlurGroupFilter()
        blurFilter.setTimeRange(startTime, endTime)
        return listOf(videoClipFilter, blurFilter)
    }

    /**
     * Order in the result: background, blur, sliding clip, then the snow filters.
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

    /**
     * Delegates unchanged, so oldList and curFilterList are handled only by FadeTransitionTheme.
     */
    override fun applyEffect(
        oldList: List<GPUFilter>?,
        curFilterList: MutableList<GPUFilter>,
        list: List<EditState>,
        index: Int
    ) {
        blendTheme.applyEffect(oldList, curFilterList, list, index)
    }
}
