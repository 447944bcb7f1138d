/*
 * Main-thread task that pushes one progress value onto the download button, where 1.0 means
 * finished.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

internal class DownloadProgressTask(private val callback: StickerCommonFragment.DownloadCallback, private val progress: Float) : Runnable {

    override fun run() {
        callback.downloadButton.setProgress(progress)
    }
}
