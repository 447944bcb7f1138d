/*
 * Event reporting one music download's state and progress, keyed by music id; every value is fixed
 * by the constructor, which takes the id first, then the state, then the progress. toString labels
 * each field with an m-prefixed name for logging.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

import com.prirorix.imoviemaker.net.DownloadState;

public class MusicDownloadProgressEvent {

    private DownloadState downloadState;
    private String musicId;
    private int progress;

    public MusicDownloadProgressEvent(String musicId, DownloadState downloadState, int progress) {
        this.musicId = musicId;
        this.downloadState = downloadState;
        this.progress = progress;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public String getMusicId() {
        return musicId;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "MusicDownloadProgressEvent{" +
                "mMusicId='" + musicId + '\'' +
                ", mDownloadState=" + downloadState +
                ", mProgress=" + progress +
                '}';
    }
}
