/*
 * Reads the size of image files, or fully decodes them, through BitmapFactory as ARGB_8888. Two of
 * the three calls also scale from density 1080 to 720, so their sizes come out at two thirds of
 * the file's pixels.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.sequence

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 纹理帧序列的公共位图读取与解码工具。
 */
class BitmapLoader {

    companion object {

        /**
         * 读取指定路径位图尺寸（inJustDecodeBounds=true, inScaled=true）。
         */
        fun readBoundsScaled(path: String): BitmapFactory.Options {
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inJustDecodeBounds = true
                inScaled = true
                // With inScaled set, BitmapFactory scales by inTargetDensity/inDensity, so a
                // 1080x1920 file reports and decodes as 720x1280.
                inDensity = 1080
                inTargetDensity = 720
                inMutable = false
            }
            BitmapFactory.decodeFile(path, options)
            return options
        }

        /**
         * 解码位图（inJustDecodeBounds=false, inScaled=true）。
         */
        fun decodeBitmap(path: String): Bitmap? {
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inJustDecodeBounds = false
                inScaled = true
                inDensity = 1080
                inTargetDensity = 720
                inMutable = false
            }
            // Only an IllegalStateException is turned into null here; other exceptions reach the
            // caller, and a file BitmapFactory cannot decode also yields null.
            return try {
                BitmapFactory.decodeFile(path, options)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * 读取指定路径位图尺寸（inJustDecodeBounds=true）。
         */
        fun readBounds(path: String): BitmapFactory.Options {
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inJustDecodeBounds = true
                // No inDensity is set here, so no density scaling applies and the file's own pixel
                // size is reported.
                inScaled = true
                inMutable = false
            }
            BitmapFactory.decodeFile(path, options)
            return options
        }
    }
}
