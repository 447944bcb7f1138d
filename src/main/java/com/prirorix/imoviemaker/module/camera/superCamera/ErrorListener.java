/*
 * Reports preview playback errors as a statistics event tagged with the video path and both error
 * ints, joined as first;second.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.media.MediaPlayer;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final SuperCameraPreviewActivity activity;

    ErrorListener(SuperCameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int extra, int code) {
        Statistics101Bean bean = new Statistics101Bean("u000_edit_play_error");
        bean.entrance = "3";
        bean.tab = activity.videoPath;
        bean.location = extra + ";" + code;
        StatisticsReporter.report(bean);
        // Returning false lets MediaPlayer go on to call its completion listener.
        return false;
    }
}
