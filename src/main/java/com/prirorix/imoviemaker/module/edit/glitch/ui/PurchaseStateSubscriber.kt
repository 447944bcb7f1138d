/*
 * EventBus subscriber, called on the main thread, that re-runs onConfirm once a purchase leaves
 * the user subscribed while a premium change is pending, then clears that flag.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import com.prirorix.imoviemaker.holder.PurchaseStateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchaseStateSubscriber(
        private val fragment: VideoEditGlitchFragment
) {

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onPurchaseStateChange(event: PurchaseStateEvent) {
    when {
      fragment.isSubscribed() && fragment.isPremiumChange -> {
        fragment.onConfirm()
        fragment.isPremiumChange = false
      }
      fragment.isSubscribed() && fragment.isPremiumChange.not() -> fragment.isPremiumChange = false
    }
  }

}
