/*
 * Handles the end of a touch on a glitch item. After a long press has selected the glitch, release
 * or cancel clears the shared flag, marks the filters dirty, restores the glitch state and flags a
 * premium change for premium glitches. A plain tap dispatches the item's position only on
 * ACTION_UP, never on cancel.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.MotionEvent
import android.view.View
import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager
import kotlin.jvm.internal.Ref

class GlitchTouchListener(
        private val holder: GlitchAdapter,
        private val selected: Ref.BooleanRef,
        private val glitch: GlitchType,
        private val itemView: View
) : View.OnTouchListener {

  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    when (event!!.action.and(MotionEvent.ACTION_MASK)) {
      MotionEvent.ACTION_DOWN -> Unit
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        when {
          selected.element -> {
            selected.element = false
            GlitchFilterManager.dirty = true
            holder.fragment?.restoreGlitchState()
            if (glitch.isPremium && !SubscribeOppManager.isSubscribeEnabled()) {
              holder.fragment?.isPremiumChange = true
            }
          }
          event.action.and(MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP -> holder.dispatchPosition(itemView, selected.element)
        }
      }
    }
    // Never consumes the event, so the view's click and long-click handling still run.
    return false
  }

}
