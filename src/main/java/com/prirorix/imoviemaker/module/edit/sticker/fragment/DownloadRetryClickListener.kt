/*
 * Download-button listener for the subscription-gated view. Like DownloadClickListener, it asks
 * TextStickerManager to download the fragment's category with the given callback.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import android.view.View
import com.prirorix.imoviemaker.module.edit.sticker.TextStickerManager

internal class DownloadRetryClickListener(private val fragment: StickerCommonFragment, private val callback: StickerCommonFragment.DownloadCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        TextStickerManager.getInstance().downloadCategory(fragment.category, callback)
    }
}
