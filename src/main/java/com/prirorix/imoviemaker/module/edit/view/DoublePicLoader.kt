/*
 * Posted by DoublePicView, this runnable starts two Glide bitmap loads, one for each path. Each
 * load is center-cropped to the view's size. Each result goes to a left or right target that
 * builds the shader for its half of the view. Both targets share the loaded flag so that only one
 * redraw happens per request.
 */
package com.prirorix.imoviemaker.module.edit.view

import com.bumptech.glide.Glide
import com.prirorix.imoviemaker.utils.log.Logger
import kotlin.jvm.internal.Ref

internal class DoublePicLoader(val view: DoublePicView, val leftPath: String,
                               val loaded: Ref.BooleanRef, val rightPath: String) : Runnable {
    override fun run() {
        Glide.with(view.context.applicationContext)
                .load(leftPath).asBitmap().also {
                    Logger.i("PicLoader", "leftPath = $leftPath")
                    it.centerCrop()
                    // The view's size is read when the runnable runs, not when setPaths is called.
                    it.override(view.width, view.height)
                    it.into(LeftBitmapTarget(this@DoublePicLoader))
                }

        Glide.with(view.context.applicationContext)
                .load(rightPath).asBitmap().also {
                    Logger.i("PicLoader", "rightPath = $rightPath")
                    it.centerCrop()
                    it.override(view.width, view.height)
                    it.into(RightBitmapTarget(this@DoublePicLoader))
                }
    }
}
