/*
 * Rebuilds the fragment's sticker view on the main thread each time a PurchaseStateEvent arrives,
 * once this object is registered with an EventBus.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import com.prirorix.imoviemaker.holder.PurchaseStateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StickerProgressSubscriber internal constructor(private val fragment: StickerCommonFragment) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgressEvent(event: PurchaseStateEvent) {
        // The view is rebuilt from the fragment's current root view.
        fragment.initStickerView(fragment.rootView)
    }
}
