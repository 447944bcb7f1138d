/*
 * Builds the filters for one clip: the clip's full-scale image layer shrinks in three timed
 * segments, a clone filter mirrors one half of the frame, a texture picture is drawn over one
 * half, and FilterManager filter 14 runs over the clip's time. The chosen halves depend on whether
 * the layer is wider than tall. Each scale segment takes a fixed share of the trim duration and
 * starts one unit after the previous one's getEndTime. getExtraFilters adds a frame animation that
 * starts 600 after the clip's start.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.filter.data.FilterManager
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.CloneFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File

/**
 * 图片纹理效果。
 *
 * 主图分段缩放，并按横竖方向叠加纹理图与第 14 号滤镜。
 */
class TextureScaleEffect(
    themeId: Int,
    timeLineWidth: Int,
    timeLineHeight: Int
) : AbstractThemeEffect(themeId, timeLineWidth, timeLineHeight) {

    override fun createFilters(allItems: List<EditState>, currentIndex: Int): List<GPUFilter> {
        val imageFilter = PicTypeVideoFilter()
        val mainImageLayer = createScaledVideoItem(allItems, currentIndex, GPUImageScaleType.FULL)

        val scale2 = ScaleAnimation2()
        // A zero-length segment at the lowest Int time with target 1.4 and fill-after, added to
        // the layer before the timed segments.
        scale2.setStartTime(Int.MIN_VALUE.toLong())
        scale2.duration = 0
        scale2.setFromX(1.0f)
        scale2.setFromY(1.0f)

        val scale3 = ScaleAnimation2()
        scale3.startTime = TimelineShifter.sumDurationBefore(allItems, currentIndex)
        // The three shares are 0.37433156, 0.01604278 and 0.6096257 of the trim duration, cut to
        // whole numbers. For a clip of 1870 they give 700, 30 and 1140, which add up to 1870, so
        // the segments, counted without their one-unit gaps, fill the clip.
        scale3.duration = (allItems[currentIndex].trimInfo.duration * 0.37433156f).toLong()

        scale3.setFromX(1.0f)
        scale3.setFromY(1.0f)
        scale3.setToX(0.93f)
        scale3.setToY(0.93f)

        val scale4 = ScaleAnimation2()
        scale4.startTime = scale3.getEndTime() + 1
        scale4.duration = (allItems[currentIndex].trimInfo.duration * 0.01604278f).toLong()

        scale4.setFromX(1.0f)
        scale4.setFromY(1.0f)
        scale4.setToX(0.85f)
        scale4.setToY(0.85f)

        val scale5 = ScaleAnimation2()
        scale5.startTime = scale4.getEndTime() + 1
        scale5.duration = (allItems[currentIndex].trimInfo.duration * 0.6096257f).toLong()

        scale5.setFromX(1.0f)
        scale5.setFromY(1.0f)
        scale5.setToX(0.91f)
        scale5.setToY(0.91f)

        scale2.setToX(1.4f)
        scale2.setToY(1.4f)
        scale2.setFillAfter(true)
        scale3.setFillAfter(true)
        scale4.setFillAfter(true)
        scale5.setFillAfter(true)
        scale2.setInterpolator(LinearInterpolator())
        scale3.setInterpolator(LinearInterpolator())
        scale4.setInterpolator(LinearInterpolator())
        // Only the last and longest segment slows down towards its end; the earlier ones run at a
        // steady rate.
        scale5.setInterpolator(DecelerateInterpolator())

        mainImageLayer.addAnimation(scale2)
        mainImageLayer.addAnimation(scale3)
        mainImageLayer.addAnimation(scale4)
        mainImageLayer.addAnimation(scale5)
        imageFilter.addLayer(mainImageLayer)

        val imageFilter2 = RectClipFilter()
        // The texture picture is read from the theme's folder and shown from the clip's start
        // offset to the offset through the end of the clip.
        val imageLayer2 = createImageItem(
            getThemeDirectory(themeId) + File.separator + "pic_single_02_texture.png",
            TimelineShifter.sumDurationBefore(allItems, currentIndex),
            TimelineShifter.sumDurationThrough(allItems, currentIndex),
            GPUImageScaleType.FULL
        )
        imageFilter2.addLayer(imageLayer2)

        val imageFilter3 = FilterManager.createFilter(VideoApplication.getInstance(), 14)
        // Filter 14 is limited to the main layer's start and end times.
        imageFilter3.setTimeRange(mainImageLayer.startTime, mainImageLayer.endTime)

        // For landscape layers, the clone and both overlays work on the top or bottom half of the
        // rect. Otherwise they work on the left or right half. The texture gets the rect; the
        // colour filter from FilterManager has no draw rect and covers the whole frame.
        val rectFilter = if (mainImageLayer.width > mainImageLayer.height) {
            CloneFilter(false, true, 2).also {
                imageFilter2.setRect(0.0f, 1.0f, 0.0f, 0.5f)
            }
        } else {
            CloneFilter(true, false, 2).also {
                imageFilter2.setRect(0.0f, 0.5f, 0.0f, 1.0f)
            }
        }
        // The clone filter is shown only during the main layer's time range.
        rectFilter.setTimeRange(mainImageLayer.startTime, mainImageLayer.endTime)

        val filterList = ArrayList<GPUFilter>()
        // The list order puts the image first, then the clone, then the texture overlay, then
        // filter 14.
        filterList.add(imageFilter)
        filterList.add(rectFilter)
        filterList.add(imageFilter2)
        filterList.add(imageFilter3)
        return filterList
    }

    override fun applyEffect(filters: List<GPUFilter>?, curFilterList: MutableList<GPUFilter>, allItems: List<EditState>, currentIndex: Int) {
    }

    override fun getExtraFilters(allItems: List<EditState>, currentIndex: Int): List<GPUFilter> {
        val filterList = ArrayList<GPUFilter>()
        // Frames are loaded from the theme's "pic_single_02_line_000" sequence; the three numbers
        // are passed as they stand.
        val bitmaps = loadAnimationFrames("pic_single_02_line_000", 24, 18, 33)
        // The frame animation starts 600 after the clip's start offset. A clip that starts at 5000
        // shows it from 5600.
        filterList.add(createAnimFilter(
            bitmaps,
            TimelineShifter.sumDurationBefore(allItems, currentIndex) + 600,
            false
        ))
        return filterList
    }
}
