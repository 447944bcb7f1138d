/*
 * On the main thread, marks the bean DOWNLOADING when its material download starts, then refreshes
 * the row at the adapter's selectedPosition, which is not looked up from the bean.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.net.MaterialDownloadState;

class DownloadStartTask implements Runnable {
    final MagicPaintAdapter.PaintDownloadCallback callback;

    DownloadStartTask(MagicPaintAdapter.PaintDownloadCallback paintDownloadCallback) {
        this.callback = paintDownloadCallback;
    }

    @Override
    public void run() {
        this.callback.paintBean.setDownloadState(MaterialDownloadState.DOWNLOADING);
        this.callback.adapter.notifyItemChanged(this.callback.adapter.selectedPosition);
    }
}
