/*
 * Listens to the video recorder during a save and shows progress on the progress view. When a
 * music file exists, progress fills only the first 80% so audio mixing can fill the rest. On
 * finish, a cancelled export has its file deleted. Otherwise, music plus a non-zero theme sends
 * the file to the audio factory with an AudioProgressListener; any other case records the path and
 * posts playback to the UI thread.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.EditLogger;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.tools.av.edit.VideoRecorder;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

class TopVideoExportListener implements VideoRecorder.RecordListener {
    final VideoEditTopFragment fragment;
    final VideoEditActivity activity;
    final View view;
    final long startTime;

    TopVideoExportListener(VideoEditTopFragment fragment, VideoEditActivity activity, View view, long startTime) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(float progress, long time) {
        // The progress view can already be null, in which case updates are skipped.
        if (this.fragment.preformProgressView != null) {
            // With background music the video part covers the first 80%
            if (this.fragment.musicPath != null && FileUtils.fileExists(this.fragment.musicPath)) {
                this.fragment.preformProgressView.setProgess(progress * 0.8F);
            } else {
                this.fragment.preformProgressView.setProgess(progress);
            }

        }
    }

    @Override
    public void onFinished(File file) {
        // Reads the int-cast start-time key that ProgressFinishListener sets on cancel; it
        // defaults to false.
        boolean cancelled = this.fragment.processedFlags.get((int) this.startTime, false);
        if (cancelled) {
            FileUtils.deleteFile(file.getAbsolutePath());
        } else if (this.fragment.musicPath != null && FileUtils.fileExists(this.fragment.musicPath) && this.activity.getThemeBean() != null && this.activity.getThemeBean().getId() != 0L) {
            // Progress is pinned at 0.8, the base that AudioProgressListener adds its 20% band to.
            this.fragment.preformProgressView.setProgess(0.8F);
            DecimalFormat format = new DecimalFormat("0.0#");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            // "0.0#" keeps one or two decimals, so 0.123 becomes "0.12". The '.' separator keeps
            // parseFloat working in locales that use a comma.
            symbols.setDecimalSeparator('.');
            format.setDecimalFormatSymbols(symbols);
            AudioProgressListener audioListener = new AudioProgressListener(this, format);
            this.fragment.audioFactory.export(file.getAbsolutePath(), audioListener);
        } else {
            // Path and status are stored before the UI post, in the same order as the audio-mix
            // completion path.
            this.activity.setFilePath(file.getAbsolutePath());
            this.fragment.editState.setStatus(0);
            this.fragment.editState.setOutputPath(file.getAbsolutePath());
            EditLogger.logSaveSuccess(this.view.getTag().toString(), String.valueOf(System.currentTimeMillis() - this.startTime));
            this.activity.runOnUiThread(new VideoOutputUpdateRunnable(this, file));
        }

    }
}
