/*
 * Download listener for the second file of a track. It records zip progress on the item and posts
 * events whose progress is the item's overall figure, so the list shows one bar for both
 * downloads. Failure posts -1 and completion posts 100.
 */
package com.prirorix.imoviemaker.module.edit.music;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadProgressEvent;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.DownloadState;

/**
 * Follows the zip download of a track that has one; posts the overall progress.
 */
class MusicDownloadListener implements DownloadListener {

    final MusicManager manager;
    final MusicItemBean item;
    final int ratioSelected;

    MusicDownloadListener(MusicManager manager, MusicItemBean item, int ratioSelected) {
        this.manager = manager;
        this.item = item;
        this.ratioSelected = ratioSelected;
    }

    @Override
    public void onStart() {
        // No event on start; the bar keeps the audio part's value until the first progress call.
        item.setDownloadZipProgress(0);
    }

    @Override
    public void onProgress(float progress) {
        item.setDownloadZipProgress((int) (progress * 100));
        // The posted value comes from the item's overall progress, not from this fraction alone.
        EventBusHelper.post(new MusicDownloadProgressEvent(item.getMusicId(), DownloadState.STATE_DOWNLOADING, item.getOverallProgress()));
    }

    @Override
    public void onError(int statusCode) {
        item.setDownloadZipProgress(-1);
        EventBusHelper.post(new MusicDownloadProgressEvent(item.getMusicId(), DownloadState.STATE_FAIL, -1));
    }

    @Override
    public void onComplete(long duration) {
        item.setDownloadZipProgress(100);
        EventBusHelper.post(new MusicDownloadProgressEvent(item.getMusicId(), DownloadState.STATE_SUCCESS, 100));
    }

    @Override
    public void onPause2() {
    }
}
