/*
 * Shows a "tap" hint bubble over mContentLayout at a given point and removes it again with an
 * animation. showGuideAt stores the point, builds a new GuideBubbleView and adds it invisibly,
 * anchored at the top-start corner. It then posts GuideShowRunnable, which moves the bubble into
 * place and scales it up; ScaleUpListener makes it visible when that animation starts. hideGuide
 * scales the bubble down, and ScaleDownListener removes it when the animation ends. mGuide is
 * lateinit, so hideGuide before the first showGuideAt throws.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Application
import android.content.res.Resources
import android.graphics.Typeface
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.camera.view.GuideBubbleView

class GlitchGuideHelper(private val activity: FragmentActivity, val mContentLayout: ViewGroup, internal var guideX: Int = 0, internal var guideY: Int = 0) {
    /**
     * Replaced on each showGuide call. Only the latest bubble can be hidden through this field.
     */
    lateinit var mGuide: GuideBubbleView
    private val resources: Resources = activity.resources
    var guideShown = false

    fun showGuideAt(x: Int, y: Int) {
        guideX = x
        guideY = y
        showGuide()
    }

    private fun showGuide() {
        // Builds a new bubble on every call. A bubble that was not hidden stays in the layout and
        // can no longer be reached through mGuide.
        mGuide = GuideBubbleView(activity,
                resources.getDimensionPixelOffset(R.dimen.glitch_guide_width),
                resources.getDimensionPixelOffset(R.dimen.glitch_guide_height),
                guideX, 6)
        val guideWidth = resources.getDimensionPixelOffset(R.dimen.glitch_guide_width)
        val width = guideWidth
        val guideHeight = resources.getDimensionPixelOffset(R.dimen.glitch_guide_height)
        val height = guideHeight
        val lp = FrameLayout.LayoutParams(width, height)
        // Gravity.TOP and Gravity.START place the view at the layout origin before translation is applied.
        lp.gravity = Gravity.TOP or Gravity.START
        mGuide.setText(resources.getString(R.string.glitch_guide_tap))
        val application: Application = VideoApplication.getInstance()
        // The font file name comes from a string resource, and the typeface is loaded from app
        // assets on every show.
        val typeface = Typeface.createFromAsset(application.assets,
                resources.getString(R.string.font_current_style_light))
        mGuide.setTypeface(typeface)
        mGuide.setTextSize(12f)
        // Kept invisible until the scale-up starts, so the bubble never flashes at the origin
        // before it is moved.
        mGuide.visibility = View.INVISIBLE
        mContentLayout.addView(mGuide, lp)
        // Posting defers positioning and animation until after the view has been queued for
        // layout. The pixel width is passed so the runnable can centre and clamp the bubble.
        mGuide.post(GuideShowRunnable(this, width))
    }

    fun hideGuide() {
        // Does nothing if the bubble was already removed.
        if (mContentLayout.indexOfChild(mGuide) != -1) {
            scaleDownView(mGuide)
        }
    }

    private fun scaleDownView(view: View) {
        if (mContentLayout.indexOfChild(view) == -1) {
            return
        }

        val scaleDown = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f))
        // Runs 300 ms; the interpolator first grows the view slightly before it shrinks.
        scaleDown.duration = 300
        scaleDown.interpolator = AnticipateOvershootInterpolator()
        scaleDown.addListener(ScaleDownListener(this, view))
        scaleDown.start()
    }
}
