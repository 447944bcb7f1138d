/*
 * Shows two images side by side, each filling half of the view. setPaths records the paths, clears
 * both shaders and posts a DoublePicLoader. When each bitmap arrives, its target puts a shader on
 * the matching paint, and the view is invalidated once both are present. onLayout divides the view
 * into two rectangles, and onDraw fills each one with its paint.
 */
package com.prirorix.imoviemaker.module.edit.view

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.jvm.internal.Ref

class DoublePicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * This is set by LeftBitmapTarget. Here, null means the left image for the current pair has
     * not arrived yet.
     */
    var leftGradient: BitmapShader? = null
    var rightGradient: BitmapShader? = null

    var leftPath: String? = null
    var rightPath: String? = null

    val mPath = Path()
    val mPath2 = Path()
    val mLeftRectF = RectF()
    val mRightRectF = RectF()

    val mLeftPaint = Paint()
    val mRightPaint = Paint()

    /**
     * Both targets lock on this object around checking and setting a request's loaded flag, so the
     * redraw happens once.
     */
    val showLock = Any()

    init {
        mLeftPaint.isAntiAlias = true
        mLeftPaint.style = Paint.Style.FILL
        // Both shaders are still null at construction time; the targets assign the real shaders
        // later.
        mLeftPaint.shader = leftGradient

        mRightPaint.isAntiAlias = true
        mRightPaint.style = Paint.Style.FILL
        mRightPaint.shader = rightGradient
    }

    fun setPaths(leftPath: String, rightPath: String) {
        // The same pair is already loaded
        if (leftGradient != null && leftPath == this.leftPath && rightPath == this.rightPath) {
            return
        }

        this.leftPath = leftPath
        this.rightPath = rightPath

        // Each request gets its own flag, so the invalidate-once rule applies separately to every
        // pair of paths.
        val loaded = Ref.BooleanRef()
        loaded.element = false
        // Clearing both shaders makes each target wait for the other before redrawing.
        leftGradient = null
        rightGradient = null
        post(DoublePicLoader(this, leftPath, loaded, rightPath))
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn until a pair of paths has been set.
        if (leftPath != null) {
            canvas?.drawRect(mLeftRectF, mLeftPaint)
            canvas?.drawRect(mRightRectF, mRightPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // For example, a 400x200 view gives a left rectangle from 0 to 200 and a right rectangle
        // from 200 to 400.
        mLeftRectF.set(0f, 0f, measuredWidth / 2f, measuredHeight.toFloat())
        mRightRectF.set(measuredWidth / 2f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    }
}
