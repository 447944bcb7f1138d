/*
 * When the guide's scale-down animation finishes, removes the animated view from the helper's
 * content layout.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.animation.Animator
import android.view.View

class ScaleDownListener (private val helper:GlitchGuideHelper,private val view: View) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Removal happens only on end, so the view stays attached while it shrinks.
        helper.mContentLayout.removeView(view)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
