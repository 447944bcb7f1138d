/*
 * Builds the filters for one clip as a chain of scale segments on one full-scale image layer: a
 * quick zoom in, a quick zoom out and a quick rebound, then a long linear zoom. Each segment takes
 * a fixed share of the clip's trim duration and starts one unit after the previous segment's
 * getEndTime, so the segments must be built in this order. A FilterManager filter covers only the
 * short burst, and a sticker filter is added last.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.view.animation.LinearInterpolator
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.filter.data.FilterManager
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

/**
 * 图片分段缩放效果。
 *
 * 主图依次执行多段线性缩放动画，并追加贴纸滤镜。
 */
class ScaleBurstEffect(
    themeId: Int,
    timeLineWidth: Int,
    timeLineHeight: Int
) : AbstractThemeEffect(themeId, timeLineWidth, timeLineHeight) {

    override fun createFilters(allItems: List<EditState>, currentIndex: Int): List<GPUFilter> {
        val imageLayers = ArrayList<ImageLayer>()
        val mainImageLayer = createScaledVideoItem(allItems, currentIndex, GPUImageScaleType.FULL)

        val scale2 = ScaleAnimation2()
        // A zero-length segment placed at the lowest Int time, with target scale 1.4 and
        // fill-after. It is added to the layer first, ahead of the timed segments.
        scale2.setStartTime(Int.MIN_VALUE.toLong())
        scale2.duration = 0
        scale2.setFromX(1.0f)
        scale2.setFromY(1.0f)

        val scale3 = ScaleAnimation2()
        scale3.startTime = TimelineShifter.sumDurationBefore(allItems, currentIndex)
        // Each of the three burst segments takes 0.053475935 of the trim duration, cut to a whole
        // number. For a clip of 1870 that is 100 each, and the final segment's 0.8395722 share is
        // 1570, so the four shares add up to 1870.
        scale3.duration = (allItems[currentIndex].trimInfo.duration * 0.053475935f).toLong()

        scale3.setFromX(1.0f)
        scale3.setFromY(1.0f)
        scale3.setToX(1.142f)
        scale3.setToY(1.142f)

        val scale4 = ScaleAnimation2()
        // The plus one keeps this segment from sharing a time value with the end of the previous
        // one. The next two segments chain the same way.
        scale4.startTime = scale3.getEndTime() + 1
        scale4.duration = (allItems[currentIndex].trimInfo.duration * 0.053475935f).toLong()

        scale4.setFromX(1.0f)
        scale4.setFromY(1.0f)
        // 0.6785 is below 1, so this segment zooms out right after the zoom in.
        scale4.setToX(0.6785f)
        scale4.setToY(0.6785f)

        scale2.setToX(1.4f)
        scale2.setToY(1.4f)
        scale2.setFillAfter(true)
        scale3.setFillAfter(true)
        scale4.setFillAfter(true)
        scale2.setInterpolator(LinearInterpolator())
        scale3.setInterpolator(LinearInterpolator())
        scale4.setInterpolator(LinearInterpolator())

        val reboundScale = ScaleAnimation2()
        reboundScale.startTime = scale4.getEndTime() + 1
        reboundScale.duration = (allItems[currentIndex].trimInfo.duration * 0.053475935f).toLong()

        reboundScale.setFromX(1.0f)
        reboundScale.setFromY(1.0f)
        reboundScale.setToX(1.273f)
        reboundScale.setToY(1.273f)
        reboundScale.setFillAfter(true)
        reboundScale.setInterpolator(LinearInterpolator())

        val scale5 = ScaleAnimation2()
        scale5.startTime = reboundScale.getEndTime() + 1
        scale5.duration = (allItems[currentIndex].trimInfo.duration * 0.8395722f).toLong()

        scale5.setFromX(1.0f)
        scale5.setFromY(1.0f)
        scale5.setToX(1.273f)
        scale5.setToY(1.273f)
        scale5.setFillAfter(true)
        scale5.setInterpolator(LinearInterpolator())

        mainImageLayer.addAnimation(scale2)
        mainImageLayer.addAnimation(scale3)
        mainImageLayer.addAnimation(scale4)
        mainImageLayer.addAnimation(reboundScale)
        mainImageLayer.addAnimation(scale5)
        imageLayers.add(mainImageLayer)

        val imageFilter = PicTypeVideoFilter()
        imageFilter.addLayer(mainImageLayer)

        // Filter number 14 comes from FilterManager and is built with the application context.
        val imageFilter2 = FilterManager.createFilter(VideoApplication.getInstance(), 14)
        // The range covers only the three short segments, added from the layer's start time and
        // leaving out the one-unit gaps. For a clip of 1870 starting at S, the range is S to S +
        // 300.
        imageFilter2.setTimeRange(mainImageLayer.startTime, mainImageLayer.startTime + scale3.duration + scale4.duration + reboundScale.duration)

        val filterList = ArrayList<GPUFilter>()
        filterList.add(imageFilter)
        filterList.add(imageFilter2)
        // The sticker filter comes last in the returned list, after the image filter and the burst
        // filter.
        filterList.add(createStickerFilter(allItems, currentIndex, 0L))
        return filterList
    }

    override fun applyEffect(filters: List<GPUFilter>?, curFilterList: MutableList<GPUFilter>, allItems: List<EditState>, currentIndex: Int) {
    }
}
