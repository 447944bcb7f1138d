/*
 * Closes the fragment's resolution panel when a finger lifts outside it. It hides the panel and
 * sets the root view back to non-clickable with a transparent background.
 */
package com.prirorix.imoviemaker.module.edit.fragment

import android.view.MotionEvent
import android.view.View

internal class TouchDismissListener(private val fragment: VideoEditViewFragment) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Only ACTION_UP counts, and only while the panel exists and is visible. The panel's
        // on-screen origin is compared with raw screen coordinates, and the bounds are inclusive:
        // a lift exactly at x + width still counts as inside.
        if (event!!.action == MotionEvent.ACTION_UP && fragment.resolutionLayout != null && fragment.resolutionLayout!!.visibility == View.VISIBLE) {
            val location = IntArray(2)
            fragment.resolutionLayout!!.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            if (event.rawX < x
                    || event.rawX > x + fragment.resolutionLayout!!.width
                    || event.rawY < y
                    || event.rawY > y + fragment.resolutionLayout!!.height) {
                fragment.resolutionLayout!!.visibility = View.GONE
                fragment.rootView!!.isClickable = false
                fragment.rootView!!.setBackgroundResource(android.R.color.transparent)
                // Returning true consumes the lift that closed the panel; every other touch
                // returns false and is passed on.
                return true
            }
        }
        return false
    }
}
