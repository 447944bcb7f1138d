/*
 * Builds a snow overlay for the clip at index i as one texture-cache filter limited to that clip's
 * timeline range. The screen is tiled vertically in rows, each as tall as the first snow image
 * scaled to the screen width. Each row adds two layers, one per snow image. Both layers fade in
 * over the first 500, fade out over the last 500 and drift vertically across the whole clip; the
 * second drifts three times as far, 150 versus 50 each way.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect

import com.prirorix.imoviemaker.module.animation.effect.FilterSequenceBase
import com.prirorix.imoviemaker.module.edit.BitmapCache
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.BitmapLoader
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter
import java.io.File

class SnowAutoTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    /**
     * Builds a layer from the first snow image in the theme directory. The full-size bitmap is put
     * in the shared cache only when trimToSize returns false and the path is not already cached,
     * so repeated rows reuse one entry. Width is the screen width and height keeps the image's
     * aspect ratio: a 540x180 image on a 1080-wide screen gives 360.
     */
    private fun createSnowFlowOne(rangeStart: Long, rangeEnd: Long): ImageLayer {
        val layer = ImageLayer()
        layer.path = String.format(
            "%s%s%s",
            getThemeDirectory(themeId),
            File.separator,
            "snow_flow_01.png"
        )

        val bounds = BitmapLoader.readBounds(layer.path)
        // Estimates the bitmap's memory at 4 bytes per pixel, for example 540 * 180 * 4 = 388800.
        val requiredCacheSize = (bounds.outWidth * bounds.outHeight * 4).toLong()
        if (!BitmapCache.instance.trimToSize(requiredCacheSize) &&
            BitmapCache.instance.getBitmap(layer.path) == null
        ) {
            BitmapCache.instance
                .putBitmap(layer.path, FilterSequenceBase.loadUnscaledBitmap(layer.path))
        }

        layer.width = screenWidth.toFloat()
        layer.height = layer.width * bounds.outHeight / bounds.outWidth.toFloat()
        layer.startTime = rangeStart
        layer.endTime = rangeEnd
        return layer
    }

    /**
     * Loads, caches and sizes the second snow image exactly like createSnowFlowOne does for the
     * first.
     */
    private fun createSnowFlowTwo(rangeStart: Long, rangeEnd: Long): ImageLayer {
        val layer = ImageLayer()
        layer.path = String.format(
            "%s%s%s",
            getThemeDirectory(themeId),
            File.separator,
            "snow_flow_02.png"
        )

        val bounds = BitmapLoader.readBounds(layer.path)
        val requiredCacheSize = (bounds.outWidth * bounds.outHeight * 4).toLong()
        if (!BitmapCache.instance.trimToSize(requiredCacheSize) &&
            BitmapCache.instance.getBitmap(layer.path) == null
        ) {
            BitmapCache.instance
                .putBitmap(layer.path, FilterSequenceBase.loadUnscaledBitmap(layer.path))
        }

        layer.width = screenWidth.toFloat()
        layer.height = layer.width * bounds.outHeight / bounds.outWidth.toFloat()
        layer.startTime = rangeStart
        layer.endTime = rangeEnd
        return layer
    }

    override fun createFilters(list: List<EditState>, i: Int): List<GPUFilter> {
        val rangeStart = TimelineShifter.sumDurationBefore(list, i)
        val rangeEnd = TimelineShifter.sumDurationThrough(list, i)
        // For a clip shorter than 1000, the fade-in and fade-out windows overlap.
        val fadeInRange = rangeStart to (rangeStart + FADE_DURATION_MS)
        val fadeOutRange = (rangeEnd - FADE_DURATION_MS) to rangeEnd
        val moveRange = rangeStart to rangeEnd
        // Row spacing comes only from the first image's bounds, and both images' rows use it.
        val bounds = BitmapLoader.readBounds(
            getThemeDirectory(themeId) + File.separator + "snow_flow_01.png"
        )
        // Height of one snow row when the image is scaled to the screen width
        val flowHeight = screenWidth * bounds.outHeight / bounds.outWidth
        val gpuImageMovieFilter = TextureCacheFilter()
        gpuImageMovieFilter.setTimeRange(rangeStart, rangeEnd)
        // Rounds to the nearest whole row, so a 1920-high screen with 360-high rows gets 5 rows
        // (5.33 rounded).
        val rowCount = Math.round(screenHeight.toFloat() / flowHeight)
        for (row in 0 until rowCount) {
            val flowOne = createSnowFlowOne(rangeStart, rangeEnd)
            val snowAnimation = AnimationSet()
            snowAnimation.addAnimation(createFadeIn(fadeInRange))
            snowAnimation.addAnimation(createFadeOut(fadeOutRange))

            val flowOneTrack = createPositionTrack(moveRange)
            // Each row is centred one row height below the previous one, starting at 0.
            val offsetY = (row * flowHeight).toFloat()
            flowOneTrack.fromY = offsetY - DRIFT_DISTANCE
            flowOneTrack.toY = offsetY + DRIFT_DISTANCE
            snowAnimation.addAnimation(flowOneTrack)
            flowOne.animation = snowAnimation
            gpuImageMovieFilter.addLayer(flowOne)

            val flowTwo = createSnowFlowTwo(rangeStart, rangeEnd)
            val snowFlowTwoAnimation = AnimationSet()
            snowFlowTwoAnimation.addAnimation(createFadeIn(fadeInRange))
            snowFlowTwoAnimation.addAnimation(createFadeOut(fadeOutRange))

            val flowTwoTrack = createPositionTrack(moveRange)
            // Triple drift makes the second layer move through 300 in total, against 100 for the
            // first, at the same row offset.
            flowTwoTrack.fromY = offsetY - (DRIFT_DISTANCE * 3)
            flowTwoTrack.toY = offsetY + (DRIFT_DISTANCE * 3)
            snowFlowTwoAnimation.addAnimation(flowTwoTrack)
            flowTwo.animation = snowFlowTwoAnimation
            gpuImageMovieFilter.addLayer(flowTwo)
        }
        return listOf(gpuImageMovieFilter)
    }

    /**
     * Fades alpha 0 to 1 across the given window, with duration equal to the window's length.
     */
    private fun createFadeIn(timeRange: Pair<Long, Long>): AlphaAnimation {
        val alphaAnimation = AlphaAnimation()
        alphaAnimation.startValue = 0.0f
        alphaAnimation.endValue = 1.0f
        alphaAnimation.isFillAfter = true
        alphaAnimation.duration = timeRange.second - timeRange.first
        alphaAnimation.startTime = timeRange.first
        alphaAnimation.endTime = timeRange.second
        return alphaAnimation
    }

    /**
     * Mirror of createFadeIn: alpha runs 1 to 0 over the window.
     */
    private fun createFadeOut(timeRange: Pair<Long, Long>): AlphaAnimation {
        val alphaAnimation = AlphaAnimation()
        alphaAnimation.startValue = 1.0f
        alphaAnimation.endValue = 0.0f
        alphaAnimation.isFillAfter = true
        alphaAnimation.duration = timeRange.second - timeRange.first
        alphaAnimation.startTime = timeRange.first
        alphaAnimation.endTime = timeRange.second
        return alphaAnimation
    }

    /**
     * Sets only timing; createFilters sets fromY and toY afterwards for each row.
     */
    private fun createPositionTrack(timeRange: Pair<Long, Long>): TranslateAnimation2 {
        val translateAnimation2 = TranslateAnimation2()
        translateAnimation2.isFillAfter = true
        translateAnimation2.startTime = timeRange.first
        translateAnimation2.endTime = timeRange.second
        translateAnimation2.duration = timeRange.second - timeRange.first
        return translateAnimation2
    }

    private companion object {
        private const val FADE_DURATION_MS = 500L
        private const val DRIFT_DISTANCE = 50.0f
    }
}
