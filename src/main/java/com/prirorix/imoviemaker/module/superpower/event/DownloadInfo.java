/*
 * Read-only snapshot of one download, with no setters, holding its name, total size,
 * MaterialDownloadState, current and maximum progress, and optionally the amount downloaded so
 * far.
 */
package com.prirorix.imoviemaker.module.superpower.event;

import com.prirorix.imoviemaker.net.MaterialDownloadState;

public class DownloadInfo {


    private long downloaded;

    private String name;
    private long size;
    private int progress;

    private MaterialDownloadState state;
    private int maxProgress;

    /**
     * This constructor leaves downloaded at 0.
     */
    public DownloadInfo(String name, long size, MaterialDownloadState downloadState, int progress, int maxProgress) {
        this.name = name;
        this.size = size;
        state = downloadState;
        this.progress = progress;
        this.maxProgress = maxProgress;
    }

    public MaterialDownloadState getState() {
        return state;
    }

    public long getSize() {
        return size;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return name;
    }

    public long getDownloaded() {
        return downloaded;
    }

    /**
     * Note the argument order: downloaded comes between progress and maxProgress.
     */
    public DownloadInfo(String name, long size, MaterialDownloadState downloadState, int progress,long downloaded, int maxProgress) {
        state = downloadState;
        this.progress = progress;
        this.size = size;
        this.name = name;
        this.downloaded = downloaded;
        this.maxProgress = maxProgress;
    }

}
