/*
 * Shows two sources side by side: the clip from createVideoItem on the left and child 0 from
 * createChildItem on the right. Each layer is scaled to screen height and, if still narrower than
 * half the screen, grown until it is exactly half wide. Each one is then clipped to its half with
 * setRect and shifted a quarter of the screen width outward. applyEffect is overridden with an
 * empty body, so this theme does nothing in that step.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.dual

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter

class SplitScreenTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun applyEffect(filterList: List<GPUFilter>?, curFilterList: MutableList<GPUFilter>, list: List<EditState>, index: Int) {
    }

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        val leftClipper = PicTypeVideoFilter()
        val rightClipper = PicTypeVideoFilter()
        val leftVideoLayer = createVideoItem(list, index)
        val rightVideoLayer = createChildItem(list, index, 0)

        leftClipper.setTimeRange(leftVideoLayer.startTime, leftVideoLayer.endTime)
        rightClipper.setTimeRange(rightVideoLayer.startTime, rightVideoLayer.endTime)

        // Scales to exactly screen height and keeps the aspect ratio; for example, 1280x720 on a
        // 1920-high screen becomes about 3413x1920.
        leftVideoLayer.width = leftVideoLayer.width * screenHeight / leftVideoLayer.height
        leftVideoLayer.height = screenHeight.toFloat()
        rightVideoLayer.width = rightVideoLayer.width * screenHeight / rightVideoLayer.height
        rightVideoLayer.height = screenHeight.toFloat()

        // Height already equals screenHeight here, so this scale is 1 and the size does not
        // change.
        if (leftVideoLayer.height <= screenHeight) {
            val scale = screenHeight / leftVideoLayer.height
            leftVideoLayer.width *= scale
            leftVideoLayer.height *= scale
        }

        // A layer narrower than half the screen grows evenly until its width is exactly half; for
        // example, width 400 on a 1080 screen scales by 1.35 to 540.
        if (leftVideoLayer.width <= screenWidth / 2f) {
            val scale = screenWidth / 2f / leftVideoLayer.width
            leftVideoLayer.width *= scale
            leftVideoLayer.height *= scale
        }

        // The left clipper gets 0 to 0.5 as its first pair and the right gets 0.5 to 1; both get 0
        // to 1 as the second pair.
        leftClipper.setRect(0f, 0.5f, 0f, 1f)
        leftClipper.addLayer(leftVideoLayer)

        if (rightVideoLayer.height <= screenHeight) {
            val scale = screenHeight / rightVideoLayer.height
            rightVideoLayer.width *= scale
            rightVideoLayer.height *= scale
        }

        if (rightVideoLayer.width <= screenWidth / 2f) {
            val scale = screenWidth / 2f / rightVideoLayer.width
            rightVideoLayer.width *= scale
            rightVideoLayer.height *= scale
        }

        rightClipper.setRect(0.5f, 1f, 0f, 1f)
        rightClipper.addLayer(rightVideoLayer)

        // Opposite offsets of a quarter screen width, for example -270 and 270 on a 1080-wide
        // screen.
        leftVideoLayer.translateX = -screenWidth / 4f
        rightVideoLayer.translateX = screenWidth / 4f

        val result = ArrayList<GPUFilter>()
        result.add(leftClipper)
        result.add(rightClipper)
        return result
    }
}
