package com.prirorix.imoviemaker.module.edit.theme.adapter;

import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.download.ThemeDownloader;

/**
 * Runs on the downloader's thread. UI changes are posted to the adapter handler; bean state is set
 * right here.
 */
class ThemeDownloadListener implements ThemeDownloader.DownloadListener {
    final ThemeItemClickListener holder;

    ThemeDownloadListener(ThemeItemClickListener holder) {
        this.holder = holder;
    }

    // 开始下载：记录开始时间和日志
    @Override
    public void onStart() {
        this.holder.adapter.setPaused(false);
        this.holder.adapter.lastUpdateTime = System.currentTimeMillis();
        EventLog.logEvent(holder.bean.getId(), holder.bean.getName());

        // State codes: 1 not started, 2 downloading, 3 queued, 4 done.
        this.holder.bean.setDownloadState(2);
    }

    // The end of every download (also when the network is unavailable): the row refreshes and the
    // next queued download starts. The strip is not paused here, or the theme just downloaded
    // would not be applied (ItemDownloadFinishRunnable).
    @Override
    public void onFinish() {
        this.holder.adapter.handler.post(new ItemDownloadDoneRunnable(this));
    }

    @Override
    public void onProgress(int progress) {
        this.holder.bean.setDownloadProgress(progress);
        this.holder.adapter.handler.post(new ProgressUpdateRunnable(this, progress));
    }

    @Override
    public void onComplete(String filePath) {
        // The state is set to 4 before unpacking and posting, so the finish runnable sees a
        // completed bean.
        this.holder.bean.setDownloadState(4);
        this.holder.bean.unpackTheme(filePath);
        this.holder.bean.setDownloadRecently(true);

        // 更新UI和数据
        this.holder.adapter.handler.post(new ItemDownloadFinishRunnable(this));

        // 更新日志
        EventLog.logEvent(System.currentTimeMillis() - this.holder.adapter.lastUpdateTime);
    }

    // 下载失败，重置状态
    @Override
    public void onFailed() {
        this.holder.bean.setDownloadState(1);
        this.holder.bean.setDownloadProgress(0);
        this.holder.adapter.handler.post(new ItemResetRunnable(this));
    }
}
