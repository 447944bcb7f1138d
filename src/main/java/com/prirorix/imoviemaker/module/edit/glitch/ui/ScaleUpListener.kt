/*
 * Makes the guide bubble visible when its scale-up animation starts; the other animation callbacks
 * do nothing.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.animation.Animator
import android.view.View

internal class ScaleUpListener constructor(val owner: GuideShowRunnable) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        // The scale starts at 0, so showing the bubble here avoids a frame at full size.
        owner.helper.mGuide.visibility = View.VISIBLE
    }

}
