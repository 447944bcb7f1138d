/*
 * Builds the filters for one clip in which a FULL-scaled video steps through four scale stages. It
 * first jumps to 1.4x, then shrinks linearly to 0.93, then quickly to 0.85, then decelerates to
 * 0.91. getExtraFilters adds a full-screen border for the clip's span and two line strips that
 * move by twice the screen height between 100 and 800 ms after the clip starts. It also adds a
 * sticker filter. applyEffect is overridden with an empty body.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.BitmapLoader
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File

/**
 * 缩放淡入主题
 * Zoom fade theme
 *
 * 主视频使用多段缩放动画，叠加边框和飞出的线条贴纸
 * The main video uses multi-segment scale animations, overlaid with a border and line stickers that fly out
 */
class ZoomFadeTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(edits: List<EditState>, index: Int): List<GPUFilter> {
        val layers = ArrayList<ImageLayer>()

        // 创建主视频动画图层
        // Create main video animation layer
        val mainVideoLayer = createScaledVideoItem(edits, index, GPUImageScaleType.FULL)

        // 第一段：初始放大
        // Segment 1: Initial zoom in
        val entryScale1 = ScaleAnimation2().apply {
            // The start is Int.MIN_VALUE with zero duration, so the 1.4x step lies before any real
            // time and is meant to hold from the first frame.
            startTime = Int.MIN_VALUE.toLong()
            duration = 0
            fromX = 1.0f
            fromY = 1.0f
            toX = 1.4f
            toY = 1.4f
            isFillAfter = true
            this.interpolator = LinearInterpolator()
        }

        // 第二段：缓慢缩小
        // Segment 2: Slow zoom out
        val entryScale2 = ScaleAnimation2().apply {
            startTime = TimelineShifter.sumDurationBefore(edits, index)
            // The three timed stages use fractions of the trimmed duration that sum to about 1.
            // For a 1870 ms clip they last 700, 30 and 1140 ms.
            duration = (edits[index].trimInfo.duration * 0.37433156f).toLong()
            fromX = 1.0f
            fromY = 1.0f
            toX = 0.93f
            toY = 0.93f
            isFillAfter = true
            this.interpolator = LinearInterpolator()
        }

        // 第三段：快速缩小
        // Segment 3: Quick zoom out
        val entryScale3 = ScaleAnimation2().apply {
            // Each later stage starts 1 ms after the previous stage's endTime, so no two stages
            // share a time.
            startTime = entryScale2.endTime + 1
            duration = (edits[index].trimInfo.duration * 0.01604278f).toLong()
            fromX = 1.0f
            fromY = 1.0f
            toX = 0.85f
            toY = 0.85f
            isFillAfter = true
            this.interpolator = LinearInterpolator()
        }

        // 第四段：减速缩放
        // Segment 4: Decelerating scale
        val entryScale4 = ScaleAnimation2().apply {
            startTime = entryScale3.endTime + 1
            duration = (edits[index].trimInfo.duration * 0.6096257f).toLong()
            fromX = 1.0f
            fromY = 1.0f
            toX = 0.91f
            toY = 0.91f
            isFillAfter = true
            this.interpolator = DecelerateInterpolator()
        }

        mainVideoLayer.addAnimation(entryScale1)
        mainVideoLayer.addAnimation(entryScale2)
        mainVideoLayer.addAnimation(entryScale3)
        // The stages are added in time order: instant, slow, quick, then decelerating.
        mainVideoLayer.addAnimation(entryScale4)

        layers.add(mainVideoLayer)

        val clipFilter = PicTypeVideoFilter()
        clipFilter.addLayer(mainVideoLayer)

        val result = ArrayList<GPUFilter>()
        result.add(clipFilter)
        return result
    }

    override fun getExtraFilters(edits: List<EditState>, index: Int): List<GPUFilter> {
        val result = ArrayList<GPUFilter>()

        // 创建装饰边框滤镜
        // Create decorative border filter
        val borderFilter = AnimatedAlphaFilter()

        // 边框图层
        // Border layer
        val borderLayer = ImageLayer()
        val themeDirectory = getThemeDirectory(themeId)
        borderLayer.apply {
            bitmap = BitmapLoader.decodeBitmap(
                themeDirectory + File.separator + "pic_single_01_border.png"
            )
            // The border layer is stretched to exactly the screen size. It lasts from the clip's
            // absolute start to its absolute end.
            this.width = this@ZoomFadeTheme.screenWidth.toFloat()
            this.height = this@ZoomFadeTheme.screenHeight.toFloat()
            this.startTime = TimelineShifter.sumDurationBefore(edits, index)
            this.endTime = TimelineShifter.sumDurationThrough(edits, index)
            this.alpha = 1f
        }
        borderFilter.addLayer(borderLayer)

        val candyFilter = AnimatedAlphaFilter()
        // 动画贴纸条带图层
        // Animated sticker strip layers
        val scale = this.screenWidth / 1080f
        val strip1 = ImageLayer().apply {
            val p = themeDirectory + File.separator + "pic_single_01_line.png"
            this.bitmap = BitmapLoader.decodeBitmap(
                p
            )
            this.width = bitmap.width * scale
            this.height = bitmap.height * scale
            this.startTime = TimelineShifter.sumDurationBefore(edits, index) + 100
            this.endTime = TimelineShifter.sumDurationThrough(edits, index)
            // The strip's end is capped at 800 ms after the clip start, which matches the fly
            // animation's end. For a clip from 5000 to 9000, the strip shows from 5100 to 5800. A
            // clip shorter than 800 ms keeps its own end.
            if (this.endTime >= borderLayer.startTime + 800)
                this.endTime = borderLayer.startTime + 800
            this.translateX = -this@ZoomFadeTheme.screenWidth * 0.35f
            this.translateY = -this@ZoomFadeTheme.screenHeight * 0.5f
            this.alpha = 1f
        }

        val strip2 = ImageLayer().apply {
            // The second strip reuses the first strip's bitmap object and its size and time span
            // instead of decoding the image again.
            this.bitmap = strip1.bitmap
            this.width = strip1.width
            this.height = strip1.height
            this.startTime = strip1.startTime
            this.endTime = strip1.endTime
            // 贴纸图片初始化位置 左右Y轴对其
            this.translateX = this@ZoomFadeTheme.screenWidth * 0.35f - this.width
            this.translateY = strip1.translateY
            this.alpha = 1f
        }

        // 贴纸飞出动画
        // Sticker fly out animation
        val fly = TranslateAnimation2().apply {
            this.deltaX = 0f
            // The strips move by twice the screen height along Y and do not move along X.
            this.deltaY = screenHeight * 2f
            // These times are 100 to 800 ms after the clip start, on the same absolute timeline
            // used for the layers.
            this.startTime = borderLayer.startTime + 100
            this.endTime = borderLayer.startTime + 800
            this.isFillAfter = true
            this.interpolator = DecelerateInterpolator()
        }
        // One animation object drives both strips, so they move in step.
        strip1.addAnimation(fly)
        strip2.addAnimation(fly)
        candyFilter.addLayer(strip1)
        candyFilter.addLayer(strip2)

        result.add(borderFilter)
        result.add(candyFilter)

        // The sticker filter for this clip is created with an offset of 0L.
        result.add(createStickerFilter(edits, index, 0L))
        return result
    }

    /**
     * Because the body is empty, the base class version does not run for this theme, and neither
     * filter list is changed here.
     */
    override fun applyEffect(
        preFilterList: List<GPUFilter>?,
        curFilterList: MutableList<GPUFilter>,
        edits: List<EditState>,
        index: Int
    ) {

    }

}
