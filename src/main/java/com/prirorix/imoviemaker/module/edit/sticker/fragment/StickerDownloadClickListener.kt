/*
 * Handles a click for a sticker category. If the repository knows a sticker for the fragment's
 * category, it opens that sticker's store detail screen; otherwise it starts the subscription
 * flow.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import android.view.View
import com.prirorix.imoviemaker.module.resstore.ResStoreDetailActivity
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager

internal class StickerDownloadClickListener(private val fragment: StickerCommonFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A fragment that is not attached has no activity, so the click is dropped.
        val activity = fragment.activity ?: return
        val sticker = StickerRepository.getInstance().findSticker(fragment.category.id)
        if (sticker != null) {
            ResStoreDetailActivity.launch(activity, sticker, false)
        } else {
            // The empty lambda means nothing runs after the subscription flow reports back.
            SubscribeOppManager.launchWithFunc(activity, fragment.subscribeManager, {})
        }
    }
}
