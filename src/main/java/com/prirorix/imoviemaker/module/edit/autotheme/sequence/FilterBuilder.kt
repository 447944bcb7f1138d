/*
 * Builds a TextureCacheFilter that holds one ImageLayer per numbered PNG frame in a theme's
 * folder, with the frames laid end to end on the timeline from baseTime. For each frame it reads
 * the scaled bounds through BitmapLoader, pre-decodes the image into BitmapCache when the cache
 * allows, and sizes the layer against the canvas by the fit or full rule. A blank folder path or a
 * missing folder yields an empty filter. When hasItem is true, every layer finally gets the summed
 * length of all frames.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.sequence

import android.text.TextUtils
import com.prirorix.imoviemaker.module.edit.BitmapCache
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File

/**
 * 纹理帧序列滤镜的公共构建工具。
 */
class FilterBuilder {

    companion object {

        /**
         * 构建纹理帧序列滤镜。
         *
         * @param themeId     主题 ID
         * @param canvasW     画布宽度
         * @param canvasH     画布高度
         * @param path        帧文件名前缀
         * @param folderId    起始帧序号
         * @param itemCount   总帧数
         * @param frameDuration 每帧时长
         * @param scaleType   fit/full 缩放模式
         * @param baseTime    时间线起始时间
         * @param hasItem     帧项的可见性；为 true 时还为所有帧设置总时长
         * @return 构建完成的 TextureCacheFilter
         */
        fun buildSequenceFilter(
            themeId: Int,
            canvasW: Int,
            canvasH: Int,
            path: String,
            folderId: Int,
            itemCount: Int,
            frameDuration: Int,
            scaleType: GPUImageScaleType,
            baseTime: Long,
            hasItem: Boolean
        ): TextureCacheFilter {
            val filter = TextureCacheFilter()

            val folderPath = AutoThemeDataManager.getInstance().getCoverUrl(themeId)
            if (TextUtils.isEmpty(folderPath)) {
                return filter
            }

            val folder = File(folderPath)
            if (!folder.exists() || !folder.isDirectory) {
                return filter
            }

            var currentTime = baseTime
            var totalVideoTime: Long = 0

            // Frame numbers run from folderId through folderId + itemCount - 1, and an itemCount
            // of 0 adds no layers.
            for (i in folderId until itemCount + folderId) {
                // Numbers below 10 get a leading zero in the file name: prefix f gives f03.png for
                // 3 and f12.png for 12.
                val item = ImageLayer()

                // 构建帧文件路径
                val imagePath = if (i < 10) {
                    "$folderPath${File.separator}${path}0${i}.png"
                } else {
                    "$folderPath${File.separator}$path${i}.png"
                }

                // 获取图片尺寸
                val options = BitmapLoader.readBoundsScaled(imagePath)

                // 位图缓存
                val bitmapSize = (options.outWidth * options.outHeight * 4).toLong()
                // A frame is decoded only when trimToSize returns false and the path is not cached
                // yet; a frame that fails to decode is not cached.
                if (!BitmapCache.instance.trimToSize(bitmapSize)
                    && BitmapCache.instance.getBitmap(imagePath) == null
                ) {
                    // The estimate passed to trimToSize is four bytes per pixel of the scaled
                    // bounds, so 720x1280 gives 3,686,400.
                    val bitmap = BitmapLoader.decodeBitmap(imagePath)
                    if (bitmap != null) {
                        BitmapCache.instance.putBitmap(imagePath, bitmap)
                    }
                }

                // 时间轴设置
                val timeStamps = LongArray(1)
                val timeMarks = LongArray(1)
                // Each frame starts where the previous one ended, so baseTime 0 and frameDuration
                // 40 give spans 0-40, 40-80 and so on.
                item.startTime = currentTime
                currentTime += frameDuration.toLong()
                item.endTime = currentTime
                timeStamps[0] = item.startTime
                // The mark stops one short of endTime, so it stays below the next frame's
                // startTime. The exception is when i equals itemCount - 1, where the mark keeps
                // endTime.
                timeMarks[0] = if (i == itemCount - 1) item.endTime else item.endTime - 1
                item.timeStamps = timeStamps
                item.timeMarks = timeMarks

                // fit/full 模式缩放
                val scaleX = canvasH / canvasW.toFloat()
                // scaleX is the canvas height/width ratio and imageRatio is the frame's, so a
                // larger scaleX means the canvas is taller in shape than the frame.
                val imageRatio = options.outHeight / options.outWidth.toFloat()
                var hh = canvasH.toFloat()
                var ww = canvasW.toFloat()

                when (scaleType) {
                    // FIT keeps the frame inside the canvas: a 720x1280 canvas (scaleX 1.78) with
                    // a 720x720 frame gives hh = 1280 / 1.78 = 720, and ww stays 720.
                    GPUImageScaleType.FIT -> {
                        if (scaleX > imageRatio) {
                            hh = hh * imageRatio / scaleX
                        } else {
                            ww = ww / imageRatio * scaleX
                        }
                    }
                    // FULL covers the canvas: the same case gives ww = 720 * 1.78 = 1280 with hh
                    // 1280, so the layer overflows the canvas width.
                    GPUImageScaleType.FULL -> {
                        if (scaleX > imageRatio) {
                            ww = ww / imageRatio * scaleX
                        } else {
                            hh = hh * imageRatio / scaleX
                        }
                    }
                    else -> {}
                }

                item.width = ww
                item.height = hh
                item.x = 0f
                item.y = 0f
                item.gravity = 1f
                item.path = imagePath
                filter.addLayer(item)
                item.isVisible = hasItem

                // The sum equals itemCount * frameDuration, so 25 frames of 40 give 1000.
                totalVideoTime += item.endTime - item.startTime
            }

            // 应用总时长
            if (hasItem) {
                // Each layer's time becomes the length of the whole sequence, not of its own
                // frame.
                for (item in filter.layers) {
                    item.time = totalVideoTime
                }
            }

            return filter
        }
    }
}
