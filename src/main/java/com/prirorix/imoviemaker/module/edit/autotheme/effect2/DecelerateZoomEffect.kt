/*
 * Builds the filters for one clip of an auto theme: the clip's media becomes a full-scale image
 * layer that zooms from 1.0 to 1.3 over the clip's trimmed duration, fast at first and slowing
 * towards the end. The layer goes into one PicTypeVideoFilter, the only filter returned.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.view.animation.DecelerateInterpolator
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

/**
 * 减速缩放效果。
 *
 * 主图在整个片段时长内以减速插值从 1.0 放大到 1.3。
 */
class DecelerateZoomEffect(
    themeId: Int,
    timeLineWidth: Int,
    timeLineHeight: Int
) : AbstractThemeEffect(themeId, timeLineWidth, timeLineHeight) {

    override fun createFilters(allItems: List<EditState>, currentIndex: Int): List<GPUFilter> {
        val imageLayers = ArrayList<ImageLayer>()
        val mainImageLayer = createScaledVideoItem(allItems, currentIndex, GPUImageScaleType.FULL)

        val scale2 = ScaleAnimation2()
        // The zoom starts at the offset that TimelineShifter.sumDurationBefore gives for
        // currentIndex and lasts exactly the clip's trim duration, so it spans the whole clip.
        scale2.startTime = TimelineShifter.sumDurationBefore(allItems, currentIndex)
        scale2.duration = allItems[currentIndex].trimInfo.duration
        scale2.setFromX(1.0f)
        scale2.setFromY(1.0f)
        scale2.setToX(1.3f)
        scale2.setToY(1.3f)
        // Fill-after is set so the final 1.3 scale is held once the animation has run out.
        scale2.setFillAfter(true)
        scale2.setInterpolator(DecelerateInterpolator())

        mainImageLayer.setAnimation(scale2)
        imageLayers.add(mainImageLayer)

        val imageFilter = PicTypeVideoFilter()
        imageFilter.addLayer(mainImageLayer)

        val filterList = ArrayList<GPUFilter>()
        filterList.add(imageFilter)
        return filterList
    }
}
