/*
 * Turns download callbacks for one magic material into MaterialDownloadEvent posts tagged with its
 * id. Progress is throttled. Completion posts a finish event and reports download statistics with
 * name, size and category. Errors post a failed event at zero progress. Start and pause do
 * nothing.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.MaterialDownloadState;

class MagicDownloadListener implements DownloadListener {

    final MagicMaterialManager manager;
    final String category;
    final String name;
    /**
     * Last progress value that was posted. It starts at 0, so the first post needs progress above
     * 0.01.
     */
    float lastProgress;
    final long materialId;

    MagicDownloadListener(MagicMaterialManager mmm, long id, String name, String category) {
        this.manager = mmm;
        this.materialId = id;
        this.name = name;
        this.category = category;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onProgress(float progress) {
        // only post when progress advanced by more than 1% or finished
        if (progress - this.lastProgress > 0.01f || progress == 1.0f) {
            // Example: from a baseline of 0.30, a callback of 0.305 is dropped, while 0.32 is
            // posted and becomes the new baseline.
            EventBusHelper.post(new MaterialDownloadEvent(this.materialId, MaterialDownloadState.DOWNLOADING, progress));
            this.lastProgress = progress;
        }
    }

    @Override
    public void onComplete(long size) {
        EventBusHelper.post(new MaterialDownloadEvent(this.materialId, MaterialDownloadState.DOWNLOAD_FINISH, 1.0f));
        // Statistics are sent only on success, never from onError.
        EditStatistics.reportMaterialDownload(this.materialId + "", this.name, "" + size, this.category);
    }

    @Override
    public void onError(int errorCode) {
        EventBusHelper.post(new MaterialDownloadEvent(this.materialId, MaterialDownloadState.DOWNLOAD_FAILED, 0.0f));
    }
}
