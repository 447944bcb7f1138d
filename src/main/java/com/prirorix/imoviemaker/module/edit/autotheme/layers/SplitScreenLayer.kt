/*
 * Draws the current clip twice, a full-frame copy underneath and a FIT-scaled copy on top, and
 * both zoom over the clip's span. A single ScaleAnimation2 runs from 1.0 to 1.5 on each axis with
 * deceleration, between the sumDurationBefore and sumDurationThrough values. The same instance is
 * set on both items, so changing it changes both copies. A filter from createTimeFilter sits
 * between the two video layers in the returned list.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.layers

import android.view.animation.DecelerateInterpolator
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

class SplitScreenLayer(themeId: Int, w: Int, h: Int) : AbstractThemeEffect(themeId, w, h) {
    override fun createFilters(
        list: List<EditState>,
        current_index: Int,
    ): List<GPUFilter> {
        val imageLayer1 = ExternalOesAlphaFilter()
        val videoItem1 = createScaledVideoItem(list, current_index, GPUImageScaleType.FULL)
        imageLayer1.setTimeRange(videoItem1.getStartTime(), videoItem1.getEndTime())
        val imageLayer2 = ExternalOesAlphaFilter()
        val videoItem2 = createScaledVideoItem(list, current_index, GPUImageScaleType.FIT)
        imageLayer2.setTimeRange(videoItem1.getStartTime(), videoItem1.getEndTime())

        val scaleAnimation = ScaleAnimation2()
        scaleAnimation.setStartTime(TimelineShifter.sumDurationBefore(list, current_index))
        scaleAnimation.setEndTime(TimelineShifter.sumDurationThrough(list, current_index))
        scaleAnimation.setFromX(1.0f)
        scaleAnimation.setFromY(1.0f)
        scaleAnimation.setToX(1.5f)
        scaleAnimation.setToY(1.5f)
        scaleAnimation.setInterpolator(DecelerateInterpolator())
        scaleAnimation.setFillAfter(false)
        scaleAnimation.setScaleTexCoords(true)

        videoItem1.setAnimation(scaleAnimation)
        videoItem2.setAnimation(scaleAnimation)
        // Inserting at index 0 puts the reset animation ahead of the scale animation in each
        // item's animation list. Each item gets its own reset instance.
        videoItem1.addAnimation(0, createResetAnimation())
        videoItem2.addAnimation(0, createResetAnimation())

        imageLayer1.addLayer(videoItem1)
        imageLayer2.addLayer(videoItem2)


        val layers: MutableList<GPUFilter> = ArrayList<GPUFilter>()
        layers.add(imageLayer1)
        // The time filter spans videoItem2's start and end, between the full copy below it and the
        // fitted copy above it.
        layers.add(createTimeFilter(videoItem2.startTime, videoItem2.endTime))
        layers.add(imageLayer2)
        return layers
    }
}
