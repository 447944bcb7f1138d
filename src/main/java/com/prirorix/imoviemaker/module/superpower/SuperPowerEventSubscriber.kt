/*
 * EventBus subscriber that, while registered, reloads the fragment's current item on the main
 * thread for each posted PurchaseStateEvent.
 */
package com.prirorix.imoviemaker.module.superpower

import com.prirorix.imoviemaker.holder.PurchaseStateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class SuperPowerEventSubscriber internal constructor(private val fragment: SuperPowerDetailFragment) {

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: PurchaseStateEvent) {
		fragment.reloadCurrent()
	}
}
