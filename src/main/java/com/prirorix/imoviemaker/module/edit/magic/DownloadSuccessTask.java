/*
 * Finishes a successful material download on the main thread. It posts a DOWNLOAD_FINISH event at
 * progress 1, may auto-select a row, then lets the manager start the next queued download.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.net.MaterialDownloadState;

class DownloadSuccessTask implements Runnable {
    final MagicPaintAdapter.PaintDownloadCallback callback;

    DownloadSuccessTask(MagicPaintAdapter.PaintDownloadCallback paintDownloadCallback) {
        this.callback = paintDownloadCallback;
    }

    @Override
    public void run() {
        EventBusHelper.post(new MaterialDownloadEvent(Long.valueOf(Long.parseLong(this.callback.paintBean.getPaintIdString())), MaterialDownloadState.DOWNLOAD_FINISH, 1.0f));
        // Auto-selects only when the tap was not queued behind another download, the queue is now
        // empty, the adapter isn't in select mode and no material is current.
        if (!this.callback.paintBean.isHasQueueHistory() && MagicMaterialManager.getInstance().getDownloadQueue().isEmpty() && !this.callback.adapter.isSelectMode() && MagicGifManager.getInstance().getCurrentMaterial() == null) {
            this.callback.adapter.selectMagicPaint(this.callback.adapter.selectedPosition);
        }
        MagicMaterialManager.getInstance().processDownloadQueue();
    }
}
