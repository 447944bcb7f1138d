/*
 * Receives progress and completion from the audio export that follows the video pass. Progress is
 * mapped into the upper band of the shared progress view. On completion it records the final path
 * and state, then schedules playback on the UI thread.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.edit.EditLogger;
import com.prirorix.imoviemaker.tools.audio.AudioFactory;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.text.DecimalFormat;

class AudioProgressListener implements AudioFactory.FactoryListener {
    final TopVideoExportListener outer;
    final DecimalFormat format;

    AudioProgressListener(TopVideoExportListener outer, DecimalFormat format) {
        this.outer = outer;
        this.format = format;
    }

    @Override
    public void onProgress(float progress) {
        // Audio mixing covers the last 20% of the overall progress
        this.outer.fragment.preformProgressView.setProgess(0.8F + Float.parseFloat(this.format.format(0.2F * progress)));
    }

    @Override
    public void onComplete(String path) {
        // Music taken from the app's music directory is dropped, and the player's audio is
        // cleared, once it has been mixed in.
        if (this.outer.fragment.musicPath.startsWith(PathUtils.getMusicDir())) {
            this.outer.fragment.musicPath = null;
            if (this.outer.fragment.getPlayerFragment() != null) {
                this.outer.fragment.getPlayerFragment().clearAudio();
            }
        }

        this.outer.activity.setFilePath(path);
        // Status and output path are stored before the UI handoff so playback sees the finished
        // state.
        this.outer.fragment.editState.setStatus(0);
        this.outer.fragment.editState.setOutputPath(path);
        EditLogger.logSaveSuccess(this.outer.view.getTag().toString(), String.valueOf(System.currentTimeMillis() - this.outer.startTime));
        this.outer.activity.runOnUiThread(new AudioPathUpdateRunnable(this, path));
    }
}
