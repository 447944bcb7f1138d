package com.prirorix.imoviemaker.subscribe.manager

import com.prirorix.imoviemaker.billing.SubscriptionManager

/**
 * Watermark rule of the editor: the watermark stays for users without a subscription.
 */
object SubscribeManager {

    @JvmStatic
    fun needWatermark() = !SubscriptionManager.isSubscribed
}
