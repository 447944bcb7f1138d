/*
 * Handles cancellation from the export progress view. It logs the cancel with elapsed time,
 * current progress and the reason, marks this export as cancelled, and shuts the recorder down.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.EditLogger;
import com.prirorix.imoviemaker.module.edit.view.PrefromProgressView;
import com.prirorix.imoviemaker.tools.av.edit.VideoRecorder;

class ProgressFinishListener implements PrefromProgressView.CancelListener {
    final VideoEditTopFragment fragment;
    final View view;
    final long startTime;
    final VideoRecorder exporter;

    ProgressFinishListener(VideoEditTopFragment fragment, View view, long startTime, VideoRecorder exporter) {
        this.fragment = fragment;
        this.view = view;
        this.startTime = startTime;
        this.exporter = exporter;
    }

    @Override
    public void onResult(String reason) {
        EditLogger.logSaveCancel(this.view.getTag().toString(), String.valueOf(System.currentTimeMillis() - this.startTime), String.valueOf(this.fragment.preformProgressView.getProgess()), reason);
        // The key is the start time cast to int, the same key TopVideoExportListener reads in
        // onFinished to delete the output file.
        this.fragment.processedFlags.put((int) this.startTime, true);
        this.exporter.shutdown();
    }
}
