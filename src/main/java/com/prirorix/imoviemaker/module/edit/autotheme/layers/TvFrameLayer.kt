/*
 * Shows the current clip full-frame with a slow zoom and covers it with a static TV-frame image
 * for the same span. createFilters returns the video filter first and the image filter second, so
 * the frame draws over the video. getExtraFilters always returns an empty list.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.layers

import android.view.animation.DecelerateInterpolator
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.BitmapLoader
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File

class TvFrameLayer(themeId: Int, w: Int, h: Int) : AbstractThemeEffect(themeId, w, h) {
    override fun getExtraFilters(
        list: List<EditState>,
        curIndex: Int,
    ): List<GPUFilter> {
        return ArrayList<GPUFilter>()
    }

    override fun createFilters(
        list: List<EditState>,
        pos: Int,
    ): List<GPUFilter> {
        // The zoom grows from 1.0 to 1.5 on each axis with deceleration and scales texture
        // coordinates. It runs between the clip start and end values from TimelineShifter and does
        // not hold its end state.
        val scaleAnimation = ScaleAnimation2()
        scaleAnimation.setStartTime(TimelineShifter.sumDurationBefore(list, pos))
        scaleAnimation.setEndTime(TimelineShifter.sumDurationThrough(list, pos))
        scaleAnimation.setFromX(1.0f)
        scaleAnimation.setFromY(1.0f)
        scaleAnimation.setToX(1.5f)
        scaleAnimation.setToY(1.5f)
        scaleAnimation.setScaleTexCoords(true)
        scaleAnimation.setFillAfter(false)
        scaleAnimation.setInterpolator(DecelerateInterpolator())

        val videoLayer = ExternalOesAlphaFilter()
        val videoItem = createScaledVideoItem(list, pos, GPUImageScaleType.FULL)
        videoLayer.setTimeRange(videoItem.getStartTime(), videoItem.getEndTime())
        videoItem.addAnimation(scaleAnimation)
        videoLayer.addLayer(videoItem)
        // Index 0 places the reset animation before the scale animation that was already added,
        // even though the item was passed to videoLayer one line earlier.
        videoItem.addAnimation(0, createResetAnimation())

        val tvLayer = AnimatedAlphaFilter()
        val tvItem = ImageLayer()

        // The frame image comes from tv_11.png in the directory for themeId. It is sized to
        // screenWidth by screenHeight and shown over the same span as the zoom.
        val tvPath = getThemeDirectory(themeId) + File.separator + "tv_11.png"
        tvItem.setBitmap(BitmapLoader.decodeBitmap(tvPath))
        tvItem.setWidth(screenWidth.toFloat())
        tvItem.setHeight(screenHeight.toFloat())
        tvItem.setStartTime(TimelineShifter.sumDurationBefore(list, pos))
        tvItem.setEndTime(TimelineShifter.sumDurationThrough(list, pos))
        tvLayer.addLayer(tvItem)

        val layers = ArrayList<GPUFilter>()
        layers.add(videoLayer)
        layers.add(tvLayer)

        return layers
    }
}
