/*
 * Turns per-clip loading progress into overall progress: each report is added to the recorder's
 * running sum, divided by the effect count and capped at 1, so with 3 effects a sum of 1.5 reports
 * 0.5.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import com.prirorix.imoviemaker.module.edit.animbgimage.FrameCache;

class FrameProgressCallback implements FrameCache.ProgressListener {

    final ExportTask task;

    final int totalFrames;

    FrameProgressCallback(ExportTask task, int totalFrames) {
        this.task = task;
        this.totalFrames = totalFrames;
    }

    @Override
    public void onProgress(float progress) {
         task.recorder.progress = task.recorder.progress + progress;

        float value = task.recorder.progress / totalFrames;

        if (value > 1) value = 1;

        task.listener.onProgress(value);
    }
}
