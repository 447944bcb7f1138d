/*
 * Waits on the event bus for one purchase state event and passes it to whichever handler
 * SubscribeOppManager holds at that moment, then unregisters itself so later events are ignored
 * until it is registered again.
 */
package com.prirorix.imoviemaker.subscribe.manager

import com.prirorix.imoviemaker.holder.PurchaseStateEvent
import com.prirorix.imoviemaker.common.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订阅支付成功、取消事件
 * 1、订阅弹窗支付成功时
 * 2、支付取消时
 */
class PurchaseStateListener internal constructor() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseStateChange(event: PurchaseStateEvent) {
        // Value 1 completes and 0 dismisses, both tagged SUBSCRIBE; any other value reaches
        // neither, yet the listener still unregisters.
        if (event.value == 1) {
            SubscribeOppManager.pendingHandler.complete(OppEntrance.SUBSCRIBE)
        } else if (event.value == 0) {
            SubscribeOppManager.pendingHandler.dismiss(OppEntrance.SUBSCRIBE)
        }
        // 不监听订阅界面操作
        EventBusHelper.unregister(this)
    }
}
