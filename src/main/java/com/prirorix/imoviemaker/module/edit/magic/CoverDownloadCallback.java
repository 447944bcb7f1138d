/*
 * Receives the result of a cover GIF download started by CoverLoadTask and passes it to the main
 * thread. Success rebinds the row through RefreshItemTask, failure shows the placeholder icon
 * through PlaceholderTask, and start, progress and pause are ignored.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.net.DownloadListener;

class CoverDownloadCallback implements DownloadListener {
    final CoverLoadTask task;

    CoverDownloadCallback(CoverLoadTask coverLoadTask) {
        this.task = coverLoadTask;
    }

    @Override
    public void onComplete(long j) {
        TaskRunner.postToMain(new RefreshItemTask(this));
    }

    @Override
    public void onError(int i) {
        TaskRunner.postToMain(new PlaceholderTask(this));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(float f) {
    }

    @Override
    public void onPause2() {
    }
}
