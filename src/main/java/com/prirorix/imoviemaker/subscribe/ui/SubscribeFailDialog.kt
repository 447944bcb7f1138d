/*
 * A full-screen failure dialog without the dimmed background. It dismisses itself 2 seconds after
 * it is constructed, clears that pending dismiss when its window detaches, and skips showing while
 * the host activity is finishing.
 */
package com.prirorix.imoviemaker.subscribe.ui

import android.app.Activity
import android.os.Handler
import android.view.Gravity
import android.view.WindowManager
import com.prirorix.imoviemaker.common.ui.dialog.BaseDialog
import com.prirorix.imoviemaker.effect.R

class SubscribeFailDialog(
    activity: Activity?,
    z: Boolean = false
) : BaseDialog(activity, z) {

    private val handler = Handler()

    init {
        setContentView(R.layout.dialog_subscribe_fail)

        // 平铺
        applyWindowLayout()

        // The 2-second timer starts at construction, not when show() is called.
        handler.postDelayed(
            {
                dismiss()
            },
            2000L
        )
    }

    /**
     * 平铺
     */
    private fun applyWindowLayout() {
        window.apply {
            setGravity(Gravity.CENTER)
            val windowParams = attributes

            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT

            attributes = windowParams

            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onDetachedFromWindow() {
        // Removes the pending dismiss so it cannot run after the window has gone.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun show() {
        if (!activity.isFinishing) {
            super.show()
        }
    }
}
