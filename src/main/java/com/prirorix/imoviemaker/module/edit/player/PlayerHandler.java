/*
 * Handles three message codes on the given Looper for a GoExoPlayer. Code 6 re-posts itself 16 ms
 * ahead before refreshing progress, so once sent it keeps repeating at about that interval.
 */
package com.prirorix.imoviemaker.module.edit.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class PlayerHandler extends Handler {

    final GoExoPlayer player;

    PlayerHandler(GoExoPlayer videoPlayer, Looper looper) {
        super(looper);
        this.player = videoPlayer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 6) {
            player.handler.sendEmptyMessageDelayed(6, 16);
            player.updateProgress();
        } else if (msg.what == 7) {
            Log.w("ExoPlayer", "seek to timeout, force seek to");
            // Codes 7 and 8 are timeout retries: each records a play status of 1 or 2 from
            // exoPlayer.e() and repeats seekTo or seekInWindow with the stored target. The retry
            // is skipped when that target is -1 or exoPlayer is null.
            if (player.targetSeekPosition != -1 && player.exoPlayer != null) {
                player.targetPlayStatus = player.exoPlayer.e() ? 1 : 2;
                player.seekTo(player.targetSeekPosition);
            }
        } else if (msg.what == 8) {
            Log.w("ExoPlayer", "real seek to timeout, force real seek to");
            if (player.targetRealSeekPosition != -1 && player.exoPlayer != null) {
                player.targetPlayStatus = player.exoPlayer.e() ? 1 : 2;
                player.seekInWindow(player.targetRealSeekPosition);
            }
        }
    }

}
