/*
 * Builds the filters for one clip: a white solid shape and the clip's layer, with the layer 10 dp
 * smaller in each dimension, so the white shape stays larger than the picture. Both use the same
 * ScaleAnimation2 instance, zooming from 1.0 to 1.3 over the clip's trim duration with
 * deceleration, so they grow together. The AlphaFilter holding the white shape is returned before
 * the image filter.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.graphics.Color
import android.view.animation.DecelerateInterpolator
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.utils.DensityUtils

class SlideZoomEffect(
    themeId: Int,
    timeLineWidth: Int,
    timeLineHeight: Int
) : AbstractThemeEffect(themeId, timeLineWidth, timeLineHeight) {

    override fun createFilters(allItems: List<EditState>, currentIndex: Int): List<GPUFilter> {
        val imageLayers = ArrayList<ImageLayer>()

        val scale2 = ScaleAnimation2()
        scale2.startTime = TimelineShifter.sumDurationBefore(allItems, currentIndex)
        scale2.duration = allItems[currentIndex].trimInfo.duration
        scale2.fromX = 1.0f
        scale2.fromY = 1.0f
        scale2.toX = 1.3f
        scale2.toY = 1.3f
        // Scales the texture coordinates as well as the geometry, which the other effects of this
        // package do not set.
        scale2.isScaleTexCoords = true
        scale2.isFillAfter = true
        scale2.interpolator = DecelerateInterpolator()

        // The 10 dp margin is turned into pixels for the current screen; at a density of 3 it is
        // 30 px.
        val dipToPx = DensityUtils.dipToPx(VideoApplication.getInstance(), 10.0f)
        val mainImageLayer = createVideoItem(allItems, currentIndex)

        // 与主图同尺寸、同动画的纯色底层
        val animatedObject = AnimatedObject()
        animatedObject.setColor(Color.WHITE)
        animatedObject.gravity = 1.0f
        animatedObject.x = 0.0f
        animatedObject.y = 0.0f
        // The white shape takes the layer's size here, before the layer is shrunk further down.
        // Moving the shrink above these lines would make both the same size and leave no white
        // margin.
        animatedObject.width = mainImageLayer.width
        animatedObject.height = mainImageLayer.height
        // The same animation object is given to the layer as well, so any change to scale2 affects
        // both.
        animatedObject.animation = scale2
        // The shape's visible time is copied from the animation, so it is shown only while the
        // zoom runs.
        animatedObject.startTime = scale2.startTime
        animatedObject.endTime = scale2.endTime

        val alphaFilter = AlphaFilter()
        alphaFilter.addItem(animatedObject)

        // Width and height each lose the full 10 dp, leaving the white shape larger by that
        // amount.
        mainImageLayer.width -= dipToPx
        mainImageLayer.height -= dipToPx
        mainImageLayer.animation = scale2
        imageLayers.add(mainImageLayer)

        val imageFilter = PicTypeVideoFilter()
        imageFilter.addLayer(mainImageLayer)

        val filterList = ArrayList<GPUFilter>()
        filterList.add(alphaFilter)
        filterList.add(imageFilter)
        return filterList
    }
}
