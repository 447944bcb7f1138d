/*
 * Plays a numbered PNG frame sequence from the theme's cover directory over one clip's time span.
 * createFilters splits that span into 60 equal frame slots. buildFrames makes one ImageLayer per
 * frame with back-to-back times and fills BitmapCache with the decoded bitmaps. createFilters then
 * centres every layer. If the cover path is empty, or is not an existing directory, the returned
 * TextureCacheFilter has no layers.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect

import android.text.TextUtils
import com.prirorix.imoviemaker.module.edit.BitmapCache
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.BitmapLoader
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter
import java.io.File

class BackgroundStartTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> {
        // Frame duration is the clip span divided by 60 and cut to Int; for example, 3000 ms gives
        // 50 ms, while 3010 ms also gives 50, leaving the last 10 ms without a frame. init is
        // false, so every layer starts hidden.
        val groupFilter = buildFrames("bg_start_", 60, ((TimelineShifter.sumDurationThrough(list, index) - TimelineShifter.sumDurationBefore(list, index)) / 60).toInt(), TimelineShifter.sumDurationBefore(list, index), false)

        for (item in groupFilter.layers) {
            // Each axis is offset by half the leftover space; frame width equals screenWidth, so
            // translateX is always 0.
            item.translateX = (screenWidth - item.width) / 2
            item.translateY = (screenHeight - item.height) / 2
        }

        return mutableListOf(groupFilter)
    }

    private fun buildFrames(prefix: String, count: Int, duration: Int, startTime: Long, init: Boolean): TextureCacheFilter {
        val groupFilter = TextureCacheFilter()
        // get cover url
        val themePath = AutoThemeDataManager.getInstance().getCoverUrl(themeId)
        // With no cover path there is nothing to load, so an empty filter is returned.
        if (TextUtils.isEmpty(themePath)) {
            return groupFilter
        }

        var animationTime = 0L
        // logoTime moves on by duration for each frame, so frame i spans startTime + i*duration to
        // startTime + (i+1)*duration.
        var logoTime = startTime
        val themeFile = File(themePath)
        if (themeFile.exists() && themeFile.isDirectory) {
            for (i in 0 until count) {
                val imageItem = ImageLayer()
                val imagePath: String
                // A leading zero below index 10 gives names such as prefix00.png up to
                // prefix09.png, then prefix10.png up to prefix59.png for a count of 60.
                if (i < 10) {
                    imagePath = themePath + File.separator + prefix + "0" + i + ".png"
                } else {
                    imagePath = themePath + File.separator + prefix + i + ".png"
                }

                val bmOptions = BitmapLoader.readBoundsScaled(imagePath)
                // Bytes needed at 4 per pixel, taken from the scaled bounds; the bitmap is decoded
                // and cached only when trimToSize returns false and the path is not cached yet.
                val requiredMemory = (4 * bmOptions.outWidth * bmOptions.outHeight).toLong()
                if (!BitmapCache.instance.trimToSize(requiredMemory)) {
                    if (BitmapCache.instance.getBitmap(imagePath) == null) {
                        BitmapLoader.decodeBitmap(imagePath)?.let { BitmapCache.instance.putBitmap(imagePath, it) }
                    }
                }
                val startTime = LongArray(1)
                val endTime = LongArray(1)
                imageItem.startTime = logoTime
                logoTime += duration
                imageItem.endTime = logoTime
                startTime[0] = imageItem.startTime

                // Every frame but the last gets a mark one below its end time, so its mark stays
                // before the next frame's start; the last frame keeps its full end.
                if (i == count - 1) {
                    endTime[0] = imageItem.endTime
                } else {
                    endTime[0] = imageItem.endTime - 1
                }

                imageItem.timeStamps = startTime
                imageItem.timeMarks = endTime
                // Frames fill the screen width and keep their bounds' height-to-width ratio; for
                // example, 720x1280 bounds on a 1080 screen give height 1920.
                val imageScale = bmOptions.outHeight.toFloat() / bmOptions.outWidth
                imageItem.width = screenWidth.toFloat()
                imageItem.height = screenWidth * imageScale
                imageItem.x = 0f
                imageItem.y = 0f
                imageItem.gravity = 1f
                imageItem.path = imagePath
                groupFilter.addLayer(imageItem)
                imageItem.isVisible = init

                animationTime += imageItem.endTime - imageItem.startTime
            }
            // With init true, every layer's time is set to the sum of all frame spans, which is
            // count times duration.
            if (init) {
                for (layer in groupFilter.layers) {
                    layer.time = animationTime
                }
            }
        }

        return groupFilter
    }

    companion object
}
