/*
 * Builds a two-panel split screen from the current clip (item1) and a child clip (item2), stacked
 * top and bottom on a portrait screen and side by side on a landscape one. On a square screen,
 * item1's own shape picks the layout. Each branch fits both layers to a half-screen band and
 * enlarges them so they overhang it. It then offsets them apart, gives them opposite position
 * animations and adds both to one PicTypeVideoFilter, the only filter returned. Every size step
 * divides by a layer's height or width, so these must be non-zero.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.dual

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter

/**
 * 双视图
 */
class DualPanelTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        val filter = PicTypeVideoFilter()
        // item1 and item2 keep the sizes that createVideoItem and createChildItem give them until
        // the branch below rewrites width, height and translation in place.
        val item1 = createVideoItem(list, index)
        val item2 = createChildItem(list, index, 0)
        val width = screenWidth
        val height = screenHeight
        // 竖屏：上下分屏
        if (width < height) {
            // Fits each layer to a half-height band, keeping its aspect ratio. On a 1080x1920
            // screen a 1920x1080 clip becomes about 1706.7x960, and a 1080x1920 clip becomes
            // 540x960.
            item1.width = item1.width * height / 2f / item1.height
            item1.height = height / 2f
            item2.width = item2.width * height / 2f / item2.height
            item2.height = height / 2f
            // A fitted layer no wider than 1.2 screen widths is scaled up uniformly to exactly 1.2
            // widths, so it overhangs each side by 10% of the width. The 540x960 clip above
            // becomes 1296x2304.
            if (item1.width <= width * 1.2f) {
                val scaleX = width * 1.2f / item1.width
                item1.width = item1.width * scaleX
                item1.height = item1.height * scaleX
            }
            // Floor at the band height. After the previous step the height is either exactly half
            // the screen (factor 1) or already larger, so a layer never ends up shorter than its
            // band.
            if (item1.height <= height / 2f) {
                val scaleY = height / 2f / item1.height
                item1.width = item1.width * scaleY
                item1.height = item1.height * scaleY
            }
            // item1 is shifted by -0.1 width on X and by minus half its own height on Y, giving
            // (-108, -480) for the 1706.7x960 layer. item2 below mirrors this with +0.1 width and
            // plus half its height.
            item1.translateX = width * -0.1f
            item1.translateY = -item1.height / 2f
            if (item2.width <= width * 1.2f) {
                val scaleX = width * 1.2f / item2.width
                item2.width = item2.width * scaleX
                item2.height = item2.height * scaleX
            }
            if (item2.height <= height / 2f) {
                val scaleY = height / 2f / item2.height
                item2.width = item2.width * scaleY
                item2.height = item2.height * scaleY
            }
            item2.translateX = width * 0.1f
            item2.translateY = item2.height / 2f
            // The two position animations get opposite X offsets of 0.2 width, twice the initial
            // 0.1 shift, so the layers move in contrary directions.
            val animation1 = createPositionAnimation(item1, width * 0.2f, 0f)
            val animation2 = createPositionAnimation(item2, width * -0.2f, 0f)
            item1.addAnimation(animation1)
            item2.addAnimation(animation2)
            filter.addLayer(item1)
            filter.addLayer(item2)
        // 横屏：左右分屏
        } else if (width > height) {
            // Landscape fits both layers to the full screen height. On 1920x1080 a 1080x1920 clip
            // becomes 607.5x1080.
            item1.width = item1.width * height / item1.height
            item1.height = height.toFloat()
            item2.width = item2.width * height / item2.height
            item2.height = height.toFloat()
            // Right after fitting, the height equals the screen height, so this test always passes
            // and each layer grows to 1.2 heights: 607.5x1080 becomes 729x1296.
            if (item1.height <= height * 1.2f) {
                val scaleY = height * 1.2f / item1.height
                item1.width = item1.width * scaleY
                item1.height = item1.height * scaleY
            }
            // A layer still no wider than half the screen is then widened to exactly half: 729 <=
            // 960 gives a factor of about 1.317 and a size of 960x1706.7.
            if (item1.width <= width / 2f) {
                val scaleX = width / 2f / item1.width
                item1.width = item1.width * scaleX
                item1.height = item1.height * scaleX
            }
            // item1 goes minus half its own width on X and +0.1 height on Y. item2 mirrors it, and
            // the animations below apply opposite Y offsets of 0.2 height.
            item1.translateX = -item1.width / 2f
            item1.translateY = height * 0.1f
            if (item2.height <= height * 1.2f) {
                val scaleY = height * 1.2f / item2.height
                item2.width = item2.width * scaleY
                item2.height = item2.height * scaleY
            }
            if (item2.width <= width / 2f) {
                val scaleX = width / 2f / item2.width
                item2.width = item2.width * scaleX
                item2.height = item2.height * scaleX
            }
            item2.translateX = item2.width / 2f
            item2.translateY = height * -0.1f
            val animation1 = createPositionAnimation(item1, 0f, height * -0.2f)
            val animation2 = createPositionAnimation(item2, 0f, height * 0.2f)
            item1.addAnimation(animation1)
            item2.addAnimation(animation2)
            filter.addLayer(item1)
            filter.addLayer(item2)
        // 方屏：按素材宽高决定分屏方向
        } else {
            // Compares item1's original size, before any change. A clip at least as wide as tall
            // takes the portrait steps and a taller one takes the landscape steps, and item2
            // follows item1's choice whatever its own shape.
            if (item1.width >= item1.height) {
                item1.width = item1.width * height / 2f / item1.height
                item1.height = height / 2f
                item2.width = item2.width * height / 2f / item2.height
                item2.height = height / 2f
                if (item1.width <= width * 1.2f) {
                    val scaleX = width * 1.2f / item1.width
                    item1.width = item1.width * scaleX
                    item1.height = item1.height * scaleX
                }
                if (item1.height <= height / 2f) {
                    val scaleY = height / 2f / item1.height
                    item1.width = item1.width * scaleY
                    item1.height = item1.height * scaleY
                }
                item1.translateX = width * -0.1f
                item1.translateY = -item1.height / 2f
                if (item2.width <= width * 1.2f) {
                    val scaleX = width * 1.2f / item2.width
                    item2.width = item2.width * scaleX
                    item2.height = item2.height * scaleX
                }
                if (item2.height <= height / 2f) {
                    val scaleY = height / 2f / item2.height
                    item2.width = item2.width * scaleY
                    item2.height = item2.height * scaleY
                }
                item2.translateX = width * 0.1f
                item2.translateY = item2.height / 2f
                val animation1 = createPositionAnimation(item1, width * 0.2f, 0f)
                val animation2 = createPositionAnimation(item2, width * -0.2f, 0f)
                item1.addAnimation(animation1)
                item2.addAnimation(animation2)
                filter.addLayer(item1)
                filter.addLayer(item2)
            } else {
                // Repeats the landscape branch step for step, including the 1.2-height enlargement
                // and the half-width floor.
                item1.width = item1.width * height / item1.height
                item1.height = height.toFloat()
                item2.width = item2.width * height / item2.height
                item2.height = height.toFloat()
                if (item1.height <= height * 1.2f) {
                    val scaleY = height * 1.2f / item1.height
                    item1.width = item1.width * scaleY
                    item1.height = item1.height * scaleY
                }
                if (item1.width <= width / 2f) {
                    val scaleX = width / 2f / item1.width
                    item1.width = item1.width * scaleX
                    item1.height = item1.height * scaleX
                }
                item1.translateX = -item1.width / 2f
                item1.translateY = height * 0.1f
                if (item2.height <= height * 1.2f) {
                    val scaleY = height * 1.2f / item2.height
                    item2.width = item2.width * scaleY
                    item2.height = item2.height * scaleY
                }
                if (item2.width <= width / 2f) {
                    val scaleX = width / 2f / item2.width
                    item2.width = item2.width * scaleX
                    item2.height = item2.height * scaleX
                }
                item2.translateX = item2.width / 2f
                item2.translateY = height * -0.1f
                val animation1 = createPositionAnimation(item1, 0f, height * -0.2f)
                val animation2 = createPositionAnimation(item2, 0f, height * 0.2f)
                item1.addAnimation(animation1)
                item2.addAnimation(animation2)
                filter.addLayer(item1)
                filter.addLayer(item2)
            }
        }
        // Both layers sit in one filter, so the list always holds exactly one element.
        val filterList: MutableList<GPUFilter> = ArrayList()
        filterList.add(filter)
        return filterList
    }
}
