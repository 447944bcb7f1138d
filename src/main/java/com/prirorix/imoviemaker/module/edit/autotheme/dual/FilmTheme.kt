/*
 * Builds a sliding film-strip look for one clip. createFilters loads film.png from the theme
 * directory and sizes it with a factor from TimelineShifter.scaleRatio. It then creates two video
 * copies from createVideoItem and two from createChildItem, scales them to a shared inner height
 * and lines them up horizontally with gaps of 5% of screen width. Every strip layer gets the same
 * position animation, so the strip moves as one block. The returned list holds a full-scale
 * background video, then a time filter, then the strip.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.dual

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.BitmapLoader
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File
import kotlin.math.abs

class FilmTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        // Float width over height, computed with toFloat so it is not integer division; used for
        // scaleRatio and for choosing the slide distance below.
        val screenRatio = screenWidth.toFloat() / screenHeight

        val filmClipper = PicTypeVideoFilter()
        val filmImageItem = ImageLayer()

        val directory = getThemeDirectory(themeId)
        val filePath = directory + File.separator + "film.png"

        // The strip's start and end come from TimelineShifter for this index; the same two values
        // are passed to createTimeFilter at the end.
        filmImageItem.startTime = TimelineShifter.sumDurationBefore(list, index)
        val bitmap = BitmapLoader.decodeBitmap(filePath)
        filmImageItem.setBitmap(bitmap)

        // The scales come from a 816 and a 583 reference against 1080, adjusted for the screen
        // ratio by scaleRatio.
        val scale = TimelineShifter.scaleRatio(screenRatio, 816f, 1080f)
        filmImageItem.height = screenHeight * scale
        // Width keeps the bitmap's aspect ratio at the new height; for example, a 400x200 bitmap
        // at height 540 gets width 1080.
        filmImageItem.width = filmImageItem.bitmap.getWidth() * filmImageItem.height / filmImageItem.bitmap.getHeight()
        filmImageItem.endTime = TimelineShifter.sumDurationThrough(list, index)
        filmImageItem.gravity = 1f
        filmImageItem.path = filePath

        val innerScale = TimelineShifter.scaleRatio(screenRatio, 583f, 1080f)

        // Layers 1 and 2 come from createVideoItem, and layers 3 and 4 from createChildItem with
        // child index 0; each pair is resized with its own factor.
        val videoLayer1 = createVideoItem(list, index)
        val videoLayer2 = createVideoItem(list, index)
        val videoLayer3 = createChildItem(list, index, 0)
        val videoLayer4 = createChildItem(list, index, 0)

        // Each factor would bring its source to full screen height; for example, a 540-high layer
        // on a 1920-high screen gives about 3.56.
        val heightScale = screenHeight / videoLayer1.height
        val videoHeightScale = screenHeight / videoLayer3.height

        videoLayer1.width = videoLayer1.width * heightScale
        videoLayer1.height = videoLayer1.height * heightScale

        videoLayer2.width = videoLayer2.width * heightScale
        videoLayer2.height = videoLayer2.height * heightScale

        videoLayer3.width = videoLayer3.width * videoHeightScale
        videoLayer3.height = videoLayer3.height * videoHeightScale

        videoLayer4.width = videoLayer4.width * videoHeightScale
        videoLayer4.height = videoLayer4.height * videoHeightScale

        // Second pass: all four layers shrink by the same innerScale, so each one ends up
        // screenHeight times innerScale high, whatever its source size.
        videoLayer1.width = videoLayer1.width * innerScale
        videoLayer1.height = videoLayer1.height * innerScale

        videoLayer2.width = videoLayer2.width * innerScale
        videoLayer2.height = videoLayer2.height * innerScale

        videoLayer3.width = videoLayer3.width * innerScale
        videoLayer3.height = videoLayer3.height * innerScale

        videoLayer4.width = videoLayer4.width * innerScale
        videoLayer4.height = videoLayer4.height * innerScale

        // With a 1080-wide screen the gap is 54, so layer 1 sits at -54.
        videoLayer1.translateX = -screenWidth * 0.05f
        // Layer 2 is one layer-1 width plus a gap further left; layer 3 is a gap plus layer-1
        // width to the right, corrected by half the width difference between layers 1 and 3; layer
        // 4 follows layer 3 after one more gap.
        videoLayer2.translateX = videoLayer1.translateX - videoLayer1.width - screenWidth * 0.05f
        videoLayer3.translateX = videoLayer1.translateX + screenWidth * 0.05f + videoLayer1.width - (videoLayer1.width - videoLayer3.width) / 2
        videoLayer4.translateX = videoLayer3.translateX + screenWidth * 0.05f + videoLayer3.width

        // Only a ratio within 0.01 of 1.7777778 gives 20% of screen width; the 1, 0.8 and 0.5625
        // branches give 60%, the same as the else branch. For example, 1920x1080 gives a ratio of
        // about 1.7778 and an offset of 384.
        val animationOffsetX = when {
            abs(screenRatio - 1f) <= 0.01f -> screenWidth * 0.6f
            abs(screenRatio - 0.8f) <= 0.01f -> screenWidth * 0.6f
            abs(screenRatio - 0.5625f) <= 0.01f -> screenWidth * 0.6f
            abs(screenRatio - 1.7777778f) <= 0.01f -> screenWidth * 0.2f
            else -> screenWidth * 0.6f
        }

        // All five strip layers get the same createPositionAnimation arguments, so the film
        // overlay and the video copies move in step.
        filmImageItem.addAnimation(createPositionAnimation(filmImageItem, -animationOffsetX, 0f))
        videoLayer1.addAnimation(createPositionAnimation(videoLayer1, -animationOffsetX, 0f))
        videoLayer2.addAnimation(createPositionAnimation(videoLayer2, -animationOffsetX, 0f))
        videoLayer3.addAnimation(createPositionAnimation(videoLayer3, -animationOffsetX, 0f))
        videoLayer4.addAnimation(createPositionAnimation(videoLayer4, -animationOffsetX, 0f))

        filmClipper.addLayer(filmImageItem)
        filmClipper.addLayer(videoLayer1)
        filmClipper.addLayer(videoLayer2)
        filmClipper.addLayer(videoLayer3)
        filmClipper.addLayer(videoLayer4)

        val result = ArrayList<GPUFilter>()
        val videoClipper = PicTypeVideoFilter()
        // Background: a full-scale video layer whose own start and end times set its clipper's
        // time range.
        val videoLayer = createScaledVideoItem(list, index, GPUImageScaleType.FULL)
        videoClipper.setTimeRange(videoLayer.startTime, videoLayer.endTime)
        videoClipper.addLayer(videoLayer)
        // Output order: background clipper, then the time filter over the strip's span, then the
        // film strip clipper.
        result.add(videoClipper)
        result.add(createTimeFilter(filmImageItem.startTime, filmImageItem.endTime))
        result.add(filmClipper)
        return result
    }

    companion object
}
