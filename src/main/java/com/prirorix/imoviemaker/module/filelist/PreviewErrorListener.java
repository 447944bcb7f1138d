/*
 * Reports preview playback errors as a statistics event that carries the played video path and the
 * error codes.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.media.MediaPlayer;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

class PreviewErrorListener implements MediaPlayer.OnErrorListener {

    private final VideoListItemPreviewActivity activity;
    PreviewErrorListener(VideoListItemPreviewActivity videoListItemPreviewActivity){
        activity = videoListItemPreviewActivity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Statistics101Bean statistics101Bean = new Statistics101Bean("u000_edit_play_error");
        statistics101Bean.entrance = "1";
        statistics101Bean.tab = this.activity.videoPath;
        // The what and extra codes are joined by a semicolon, e.g. what 1 and extra -1004 give
        // "1;-1004".
        statistics101Bean.location = i + ";" + i2;
        StatisticsReporter.report(statistics101Bean);
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
        // completion listener.
        return false;
    }
}
