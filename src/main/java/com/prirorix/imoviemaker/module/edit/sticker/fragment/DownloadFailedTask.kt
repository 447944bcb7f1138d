/*
 * Main-thread task posted by DownloadCallback.showDownloadFailure. It puts the download button
 * back into its not-downloaded state, logs the failure and shows the message as a toast.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import com.prirorix.imoviemaker.utils.Log2
import com.prirorix.imoviemaker.utils.ToastUtils

internal class DownloadFailedTask(private val callback: StickerCommonFragment.DownloadCallback, private val message: String) : Runnable {

    override fun run() {
        callback.downloadButton.showNotDownloaded()
        Log2.Logger.info("StickerCommonFragment", "下载失败")
        val activity = callback.owner.activity
        // The toast is skipped when the fragment has no activity or that activity is destroyed,
        // because a failure can arrive after the screen has closed.
        if (activity != null && !activity.isDestroyed) {
            ToastUtils.showToast(callback.owner.context, message)
        }
    }
}
