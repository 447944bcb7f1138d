/*
 * One instance follows one download, and its fields fix the bean, id and list position that every
 * event carries. Progress, completion and error each write the same value to the static
 * progressMap, then the bean, then the posted event.
 */
package com.prirorix.imoviemaker.module.superpower;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.module.superpower.event.DownloadInfo;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.MaterialDownloadState;

/**
 * Turns one effect zip's download callbacks into DownloadInfo events (the effect's id in size,
 * its list position in maxProgress) and keeps the shared progress map: 0-100 while downloading,
 * -200 on failure.
 */
class MaterialZipDownloadListener implements DownloadListener {
    final SuperPowerManager manager;
    final SuperPowerBean bean;
    final long materialId;
    final int position;
    /**
     * Starts at -1 so the first report, even 0 percent, passes the duplicate check.
     */
    private int lastProgress = -1;
    private long startTime;

    MaterialZipDownloadListener(SuperPowerManager manager, SuperPowerBean bean, long materialId, int position) {
        this.manager = manager;
        this.bean = bean;
        this.materialId = materialId;
        this.position = position;
    }

    @Override
    public void onStart() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(float progress) {
        // Truncated: 0.376 and 0.379 both give 37, so the second is dropped. 100 is left to
        // onComplete, so the finish is reported once with its own state.
        int percent = (int) (progress * 100);
        // One event per whole percent.
        if (percent == this.lastProgress || percent >= 100) {
            return;
        }
        this.lastProgress = percent;
        SuperPowerBean.progressMap.put(this.materialId, percent);
        this.bean.setProgress(percent);
        EventBusHelper.post(new DownloadInfo(this.bean.getName(), this.materialId, MaterialDownloadState.DOWNLOADING, percent, this.position));
    }

    @Override
    public void onComplete(long duration) {
        SuperPowerBean.progressMap.put(this.materialId, 100);
        this.bean.setProgress(100);
        // This event also carries the milliseconds elapsed since onStart.
        EventBusHelper.post(new DownloadInfo(this.bean.getName(), this.materialId, MaterialDownloadState.DOWNLOAD_FINISH, 100, System.currentTimeMillis() - this.startTime, this.position));
    }

    @Override
    public void onError(int statusCode) {
        SuperPowerBean.progressMap.put(this.materialId, -200);
        this.bean.setProgress(-200);
        EventBusHelper.post(new DownloadInfo(this.bean.getName(), this.materialId, MaterialDownloadState.DOWNLOAD_FAILED, -200, this.position));
    }

    @Override
    public void onPause2() {
    }
}
