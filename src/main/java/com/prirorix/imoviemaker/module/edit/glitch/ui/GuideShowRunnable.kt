/*
 * Places the guide bubble centred on guideX and clamped to the screen width, sets its vertical
 * offset to guideY, then plays a delayed scale-up.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.utils.DensityUtils

internal class GuideShowRunnable constructor(internal val helper: GlitchGuideHelper, val width: Int) : Runnable {
    override fun run() {
        // Example with width 200 and screen width 1080: guideX 50 gives -50, which is clamped to
        // 0; guideX 1000 gives 900, and since 900 + 200 >= 1080 it becomes 880.
        var x = helper.guideX - width / 2

        if(x < 0) {
            x = 0
        }else if (x + width >= DensityUtils.getScreenWidth(VideoApplication.getAppContext())) {
            x = DensityUtils.getScreenWidth(VideoApplication.getAppContext())  - width
        }
        helper.mGuide.translationX = x.toFloat()
        helper.mGuide.translationY = helper.guideY.toFloat()

        val scaleUp = ObjectAnimator.ofPropertyValuesHolder(helper.mGuide,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f))
        scaleUp.duration = 300
        // The bubble stays invisible for 500 ms before it grows over 300 ms.
        scaleUp.startDelay = 500
        scaleUp.addListener(ScaleUpListener(this))
        scaleUp.start()
    }

}
