/*
 * Routes MaterialDownloadEvent broadcasts to the DownloadCallback of the free download view that
 * showDownloadView registers. EventBus calls onProgressEvent on the main thread and drops events
 * for other categories. Failed, downloading and finished states map to showDownloadFailure,
 * publishProgress and onDownloadComplete, and any other state is ignored.
 * StickerCommonFragment.onDestroy unregisters it.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent
import com.prirorix.imoviemaker.net.MaterialDownloadState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FreeDownloadEventHandler internal constructor(private val fragment: StickerCommonFragment, private val callback: StickerCommonFragment.DownloadCallback) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgressEvent(event: MaterialDownloadEvent) {
        if (event.id != fragment.category.getId()) {
            return
        }
        when (event.state) {
            MaterialDownloadState.DOWNLOAD_FAILED -> callback.showDownloadFailure()
            MaterialDownloadState.DOWNLOADING -> callback.publishProgress(event.progress)
            MaterialDownloadState.DOWNLOAD_FINISH -> callback.onDownloadComplete()
            else -> {}
        }
    }
}
