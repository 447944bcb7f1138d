/*
 * Builds the filters for one clip in which a FULL-scaled video layer starts at 1.4x and shrinks
 * linearly toward 0.715x, while six line images slide across the screen. Each slide round repeats
 * every 1000 ms. The two scale animations are stacked on one layer: an instant jump first, then a
 * shrink that spans the clip. The line layers start off screen and are collected in an
 * AnimatedAlphaFilter. The result lists the video filter, then the decoration filter, then a
 * combined filter.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.view.animation.LinearInterpolator
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File

/**
 * 旋转冲刺主题
 * Spin burst theme
 *
 * 主视频先放大后在片段内缩小，六条装饰线条每秒循环滑过画面
 * The main video is scaled up and then shrinks over the clip, while six decorative lines slide across the screen every second
 */
class SpinBurstTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(edits: List<EditState>, index: Int): List<GPUFilter> {
        val layers = ArrayList<ImageLayer>()

        // 创建主视频的缩放动画
        // Create scale animation for main video
        val mainVideoLayer = createScaledVideoItem(edits, index, GPUImageScaleType.FULL)
        val initialScale = ScaleAnimation2().apply {
            // The start is Int.MIN_VALUE with zero duration, so this step lies before any real
            // timeline time. With isFillAfter set, the 1.4x end value is meant to be in force from
            // the first frame. Note that 1.4 × 0.715 ≈ 1.0.
            startTime = Int.MIN_VALUE.toLong()
            duration = 0
            fromX = 1.0f
            fromY = 1.0f
            toX = 1.4f
            toY = 1.4f
            isFillAfter = true
            this.interpolator = LinearInterpolator()
        }

        val shrinkScale = ScaleAnimation2().apply {
            startTime = TimelineShifter.sumDurationBefore(edits, index)
            // Duration is the clip's end time minus its start time, so the shrink reaches 0.715x
            // exactly at the clip's own end.
            duration = TimelineShifter.sumDurationThrough(edits, index) - startTime
            fromX = 1.0f
            fromY = 1.0f
            toX = 0.715f
            toY = 0.715f
            isFillAfter = true
            this.interpolator = LinearInterpolator()
        }

        mainVideoLayer.addAnimation(initialScale)
        mainVideoLayer.addAnimation(shrinkScale)
        layers.add(mainVideoLayer)

        val clipFilter = PicTypeVideoFilter()
        clipFilter.addLayer(mainVideoLayer)

        // 创建装饰线条滤镜
        // Create decorative line filter
        val decorationFilter = AnimatedAlphaFilter()
        val iconBasePath = getThemeDirectory(themeId) + File.separator

        // All six layers load the same image, but each layer keeps its own list of animations.
        // This is why six separate layers are made rather than one shared layer.
        val smallIcon1 = createImageItemFromPath(edits, index, iconBasePath + "pic_single_04_line.png")
        val smallIcon2 = createImageItemFromPath(edits, index, iconBasePath + "pic_single_04_line.png")
        val smallIcon3 = createImageItemFromPath(edits, index, iconBasePath + "pic_single_04_line.png")
        val largeIcon1 = createImageItemFromPath(edits, index, iconBasePath + "pic_single_04_line.png")
        val largeIcon2 = createImageItemFromPath(edits, index, iconBasePath + "pic_single_04_line.png")
        val largeIcon3 = createImageItemFromPath(edits, index, iconBasePath + "pic_single_04_line.png")

        val icons = arrayOf(smallIcon1, smallIcon2, smallIcon3, largeIcon1, largeIcon2, largeIcon3)
        // 初始位置移出屏幕
        // Start off screen
        for (icon in icons) {
            // Each layer is moved a full screen width left and a full screen height up, so it
            // stays hidden until one of its animations moves it.
            icon.translateX = -screenWidth.toFloat()
            icon.translateY = -screenHeight.toFloat()
        }

        val startTime = TimelineShifter.sumDurationBefore(edits, index)
        val endTime = TimelineShifter.sumDurationThrough(edits, index)

        // The loop adds one round per started second. For a clip from 5000 to 7500 ms, rounds
        // start at 5000, 6000 and 7000. The last round's 500 ms slides start as late as 7300 and
        // so run to 7800. If startTime equals endTime, no round is added and the lines stay off
        // screen.
        var tmpTime = startTime

        // 每秒重复一轮滑动
        // Repeat one round of slides every second
        while (tmpTime < endTime) {
            // The three small lines use createOffsetAnimation with start delays of 100, 300 and
            // 200 ms. Their first argument goes up by 60 and their second goes down by 60 from one
            // line to the next.
            smallIcon1.addAnimation(createOffsetAnimation(360f, -240f, tmpTime + 100L, 500L))
            smallIcon2.addAnimation(createOffsetAnimation(420f, -300f, tmpTime + 300L, 500L))
            smallIcon3.addAnimation(createOffsetAnimation(480f, -360f, tmpTime + 200L, 500L))

            // The large lines use createSlideAnimation with the offset pair reversed, and with
            // delays of 300, 200 and 0 ms. This staggers them against the small lines.
            largeIcon1.addAnimation(createSlideAnimation(-240f, 360f, tmpTime + 300L, 500L))
            largeIcon2.addAnimation(createSlideAnimation(-300f, 420f, tmpTime + 200L, 500L))
            largeIcon3.addAnimation(createSlideAnimation(-360f, 480f, tmpTime, 500L))

            tmpTime += 1000L
        }

        decorationFilter.addLayers(icons)

        val result = ArrayList<GPUFilter>()
        result.add(clipFilter)
        result.add(decorationFilter)
        // The combined filter is created for this clip with an offset of 0L.
        result.add(createCombinedFilter(edits, index, 0L))
        return result
    }

}
