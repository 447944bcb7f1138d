/*
 * Takes the right bitmap from Glide and crops its center to the aspect ratio of the view's right
 * half. It then scales the crop to exactly that half's size. The result is wrapped in a repeating
 * shader on the view's right paint. If the left shader already exists, the view is invalidated
 * once, guarded by showLock and the request's loaded flag.
 */
package com.prirorix.imoviemaker.module.edit.view

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Shader
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

internal class RightBitmapTarget(private val picLoader: DoublePicLoader) : SimpleTarget<Bitmap>() {


    override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        var r = bitmap?.width
        var b = bitmap?.height

        // A null bitmap is treated as zero width and height.
        if (r == null) r = 0
        if (b == null) b = 0

        var x: Int
        var y: Int
        var w: Int
        var h: Int
        val r1 = r.toFloat() / b.toFloat()
        val r2 = picLoader.view.measuredWidth / 2f / picLoader.view.measuredHeight
        val matrix: Matrix
        // Centered crop to the aspect ratio of the view's right half
        if (r1 >= r2) {
            matrix = Matrix()
            // Example: a 400x200 view gives r2 = 1.0. A 200x400 bitmap gives r1 = 0.5, so the else
            // branch runs with w = 200, h = 200 and y = 100.
            h = b
            w = (picLoader.view.measuredWidth / 2f / picLoader.view.measuredHeight * b).toInt()
            x = ((r - w) / 2f).toInt()
            y = 0
        } else {
            matrix = Matrix()
            h = (picLoader.view.measuredHeight / (picLoader.view.measuredWidth / 2f) * r).toInt()
            w = r
            x = 0
            y = ((b - h) / 2f).toInt()
        }

        // After scaling, the tile is half the view wide. For a 400-wide view, the right rectangle
        // therefore shows the second horizontal repeat of the same image.
        matrix.postScale(picLoader.view.measuredWidth / 2f / w, picLoader.view.measuredHeight.toFloat() / h)

        val bb = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, true)
        // REPEAT tiling is what lets this shader, which starts at x = 0, fill the right rectangle
        // that begins at half the width.
        picLoader.view.rightGradient = BitmapShader(bb, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        picLoader.view.mRightPaint.shader = picLoader.view.rightGradient

        // This mirrors the left target. Whichever target finishes last sees the other shader and
        // triggers the single invalidate.
        if (picLoader.view.leftGradient != null) {
            synchronized(picLoader.view.showLock) {
                if (!picLoader.loaded.element) {
                    picLoader.view.invalidate()
                    picLoader.loaded.element = true
                }
            }
        }
    }
}
