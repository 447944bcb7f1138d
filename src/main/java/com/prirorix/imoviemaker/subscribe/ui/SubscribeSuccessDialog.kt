/*
 * Shows a full-screen success dialog with no dimmed background, which closes itself two seconds
 * after it is constructed or when back is pressed. Either way of closing goes through
 * dismissWithEvent, which posts PurchaseStateEvent(1), dismisses the dialog and finishes the host
 * activity. The shared handler holds the pending timer, and the timer is cleared once the window
 * detaches.
 */
package com.prirorix.imoviemaker.subscribe.ui

import android.app.Activity
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.prirorix.imoviemaker.holder.PurchaseStateEvent
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.common.ui.dialog.BaseDialog
import com.prirorix.imoviemaker.effect.R

class SubscribeSuccessDialog(activity: Activity, cancelable: Boolean = false) :
    BaseDialog(activity, cancelable) {

    private val handler = Handler()

    init {
        setContentView(R.layout.dialog_subscribe_success)

        val window = window
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // The delay starts at construction, not at show, so a dialog shown late stays up for less
        // than two seconds.
        handler.postDelayed({
            dismissWithEvent()
        }, 2000)
    }

    /**
     * The event is posted and the activity finished even when the dialog was built with cancelable
     * set to false.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismissWithEvent()
    }

    override fun onDetachedFromWindow() {
        // Drops the pending timer so that it cannot post the event or finish the activity after
        // the window is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun show() {
        if (!activity.isFinishing) {
            super.show()
        }
    }

    internal fun dismissWithEvent() {
        EventBusHelper.post(PurchaseStateEvent(1))
        dismiss()
        activity.finish()
    }
}
