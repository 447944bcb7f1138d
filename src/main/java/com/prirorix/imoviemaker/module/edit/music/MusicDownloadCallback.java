/*
 * Download listener for one track's audio file. Each callback updates the MusicItemBean's
 * downloading flag and progress, then posts a MusicDownloadProgressEvent keyed by music id.
 * Progress is kept as 0 to 100, with -1 for a failure. When the item has a lyric part, completion
 * hands off to manager.downloadItem instead of reporting success, so for such a track the success
 * event comes later, from MusicDownloadListener.
 */
package com.prirorix.imoviemaker.module.edit.music;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadProgressEvent;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.DownloadState;

/**
 * Follows the mp3 download of one track: keeps the item's progress and posts
 * MusicDownloadProgressEvent for the track list and the auto themes.
 */
class MusicDownloadCallback implements DownloadListener {

    final MusicManager manager;
    final MusicItemBean item;
    final int ratioSelected;

    MusicDownloadCallback(MusicManager manager, MusicItemBean item, int ratioSelected) {
        this.manager = manager;
        this.item = item;
        this.ratioSelected = ratioSelected;
    }

    @Override
    public void onStart() {
        item.setDownloading(true);
        item.setDownloadMusicProgress(0);
        EventBusHelper.post(new MusicDownloadProgressEvent(item.getMusicId(), DownloadState.STATE_DOWNLOADING, 0));
    }

    @Override
    public void onProgress(float progress) {
        // Progress arrives as a fraction and is truncated, e.g. 0.437 becomes 43.
        int value = (int) (progress * 100);
        item.setDownloadMusicProgress(value);
        EventBusHelper.post(new MusicDownloadProgressEvent(item.getMusicId(), DownloadState.STATE_DOWNLOADING, value));
    }

    @Override
    public void onError(int statusCode) {
        item.setDownloading(false);
        // -1 on the item and in the event marks the failure for the list.
        item.setDownloadMusicProgress(-1);
        EventBusHelper.post(new MusicDownloadProgressEvent(item.getMusicId(), DownloadState.STATE_FAIL, -1));
    }

    @Override
    public void onComplete(long duration) {
        item.setDownloading(false);
        item.setDownloadMusicProgress(100);
        // Lets the item recheck its downloaded state before deciding whether a second download
        // follows.
        item.checkHasDownload();
        if (item.hasLyric()) {
            // the zip part follows, MusicDownloadListener reports the end
            manager.downloadItem(item, ratioSelected);
            return;
        }
        EventBusHelper.post(new MusicDownloadProgressEvent(item.getMusicId(), DownloadState.STATE_SUCCESS, 100));
    }

    @Override
    public void onPause2() {
        // A pause only clears the flag; the progress stays and no event is posted, so listeners
        // keep showing the last value.
        item.setDownloading(false);
    }
}
