/*
 * Main-thread task posted by DownloadCallback.onDownloadComplete that swaps the download view for
 * the sticker grid.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import android.view.View
import com.prirorix.imoviemaker.module.edit.text.adapter.TextEmojiAdapter

internal class DownloadFinishTask(private val callback: StickerCommonFragment.DownloadCallback) : Runnable {

    override fun run() {
        callback.downloadView.visibility = View.GONE
        callback.owner.recyclerView?.visibility = View.VISIBLE
        val adapter = callback.owner.recyclerView?.adapter as TextEmojiAdapter
        adapter.setMode(1)
        // At this point typefaceList returns the texts that onDownloadComplete stored in typefaces
        // before it posted this task.
        adapter.setData(callback.owner.typefaceList)
    }
}
