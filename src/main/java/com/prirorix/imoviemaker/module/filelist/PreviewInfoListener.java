/*
 * Clears the preview VideoView's background once the first video frame has been rendered; all
 * other info codes are ignored.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.graphics.Color;
import android.media.MediaPlayer;

class PreviewInfoListener implements MediaPlayer.OnInfoListener{

    private final VideoListItemPreviewActivity activity;
    PreviewInfoListener(VideoListItemPreviewActivity videoListItemPreviewActivity){
        activity = videoListItemPreviewActivity;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        if(i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && activity.videoView != null) {
            activity.videoView.setBackgroundColor(Color.TRANSPARENT);
        }
        // False marks the info as not handled by this listener.
        return false;
    }
}
