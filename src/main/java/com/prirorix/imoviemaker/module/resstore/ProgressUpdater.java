/*
 * Runnable that carries one progress value captured at construction and applies it to the detail
 * screen's download progress view when run.
 */
package com.prirorix.imoviemaker.module.resstore;

class ProgressUpdater implements Runnable {
    final ResStoreDetailActivity activity;
    final float progress;

    ProgressUpdater(ResStoreDetailActivity resStoreDetailActivity, float f) {
        this.activity = resStoreDetailActivity;
        this.progress = f;
    }

    @Override
    public void run() {
        this.activity.downloadProgress.setProgress(this.progress);
    }
}
