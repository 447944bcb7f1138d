/*
 * Starts downloading the fragment's current sticker category when its download button is tapped,
 * reporting progress and outcome through the given DownloadCallback.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import android.view.View
import com.prirorix.imoviemaker.module.edit.sticker.TextStickerManager

internal class DownloadClickListener(private val fragment: StickerCommonFragment, private val callback: StickerCommonFragment.DownloadCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        TextStickerManager.getInstance().downloadCategory(fragment.category, callback)
    }
}
