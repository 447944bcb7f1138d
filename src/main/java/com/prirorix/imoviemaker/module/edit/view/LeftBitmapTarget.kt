/*
 * Takes the left bitmap from Glide and crops its center to the aspect ratio of the view's left
 * half. It then scales the crop to exactly that half's size. The result is wrapped in a repeating
 * shader on the view's left paint. If the right shader already exists, the view is invalidated
 * once, guarded by showLock and the request's loaded flag.
 */
package com.prirorix.imoviemaker.module.edit.view

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Shader
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

internal class LeftBitmapTarget(private val picLoader: DoublePicLoader) : SimpleTarget<Bitmap>() {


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
        // Centered crop to the aspect ratio of the view's left half
        if (r1 >= r2) {
            matrix = Matrix()
            // Example: a 400x200 view gives r2 = 1.0. A 300x200 bitmap gives r1 = 1.5, so h = 200,
            // w = 200 and x = 50, which keeps the middle 200x200 square.
            h = b
            w = (picLoader.view.measuredWidth / 2f / picLoader.view.measuredHeight * b).toInt()
            x = ((r - w) / 2f).toInt()
            y = 0
        } else {
            matrix = Matrix()
            // Example: the same view with a 100x300 bitmap gives r1 of about 0.33, so w = 100, h =
            // 100 and y = 100.
            h = (picLoader.view.measuredHeight / (picLoader.view.measuredWidth / 2f) * r).toInt()
            w = r
            x = 0
            y = ((b - h) / 2f).toInt()
        }

        // This scales the crop to exactly the half-view size. In the 200x200 example, both factors
        // are 1.
        matrix.postScale(picLoader.view.measuredWidth / 2f / w, picLoader.view.measuredHeight.toFloat() / h)

        val bb = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, true)
        // The shader starts at the canvas origin, which is where the left rectangle begins.
        picLoader.view.leftGradient = BitmapShader(bb, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        picLoader.view.mLeftPaint.shader = picLoader.view.leftGradient

        // Only the second of the two targets to finish redraws. The flag stops a second invalidate
        // for the same request.
        if (picLoader.view.rightGradient != null) {
            synchronized(picLoader.view.showLock) {
                if (!picLoader.loaded.element) {
                    picLoader.view.invalidate()
                    picLoader.loaded.element = true
                }
            }
        }
    }
}
