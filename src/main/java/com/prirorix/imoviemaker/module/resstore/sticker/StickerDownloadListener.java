/*
 * Forwards download callbacks for one sticker to the event bus as MaterialDownloadEvent posts
 * tagged with the sticker id. It sends throttled progress, a finish event at 1.0 and a failure
 * event at 0.0. Unlike the magic listener it reports no statistics, and start and pause are
 * ignored.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.MaterialDownloadState;

class StickerDownloadListener implements DownloadListener {
    final StickerRepository manager;
    final long materialId;
    /**
     * Starts at 0 and changes only when an event is posted, so small steps add up until they pass
     * 1%.
     */
    float lastProgress;

    StickerDownloadListener(StickerRepository repository, long id) {
        this.manager = repository;
        this.materialId = id;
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
        if (progress - this.lastProgress > 0.01d || progress == 1.0f) {
            // The float difference is widened to double for the comparison with 0.01.
            EventBusHelper.post(new MaterialDownloadEvent(this.materialId, MaterialDownloadState.DOWNLOADING, progress));
            this.lastProgress = progress;
        }
    }

    @Override
    public void onComplete(long size) {
        EventBusHelper.post(new MaterialDownloadEvent(this.materialId, MaterialDownloadState.DOWNLOAD_FINISH, 1.0f));
    }

    @Override
    public void onError(int errorCode) {
        EventBusHelper.post(new MaterialDownloadEvent(this.materialId, MaterialDownloadState.DOWNLOAD_FAILED, 0.0f));
    }
}
