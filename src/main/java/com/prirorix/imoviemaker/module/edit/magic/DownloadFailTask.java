/*
 * Runs on the main thread after a material download fails. It posts a DOWNLOAD_FAILED event at
 * progress 0 for the bean's id, shows a load-failure toast, then asks this package's
 * MagicMaterialManager to process its download queue so waiting items can go on.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.utils.ToastUtils;

class DownloadFailTask implements Runnable {
    final MagicPaintAdapter.PaintDownloadCallback callback;

    DownloadFailTask(MagicPaintAdapter.PaintDownloadCallback paintDownloadCallback) {
        this.callback = paintDownloadCallback;
    }

    @Override
    public void run() {
        // The id must parse as a long, and a non-numeric id throws NumberFormatException here.
        EventBusHelper.post(new MaterialDownloadEvent(Long.valueOf(Long.parseLong(this.callback.paintBean.getPaintIdString())), MaterialDownloadState.DOWNLOAD_FAILED, 0.0f));
        ToastUtils.showToastResId(VideoApplication.getAppContext(), R.string.load_fail);
        MagicMaterialManager.getInstance().processDownloadQueue();
    }
}
