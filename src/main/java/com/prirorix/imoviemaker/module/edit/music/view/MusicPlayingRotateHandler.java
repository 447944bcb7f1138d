/*
 * Steps the view's rotate drawable in a loop: each message 110 adds 140 to its level modulo 10000
 * (9940 becomes 80) and queues the next one 100 ms later, and a null drawable ends the loop.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MusicPlayingRotateHandler extends Handler {
    final MusicPlayingRotateView view;

    MusicPlayingRotateHandler(MusicPlayingRotateView musicPlayingRotateView, Looper looper) {
        super(looper);
        view = musicPlayingRotateView;
    }

    @Override
    public void handleMessage(Message msg) {
        Drawable drawable;
        if (msg.what == 110 && (drawable = view.rotateDrawable) != null) {
            drawable.setLevel((drawable.getLevel() + 140) % 10000);
            sendEmptyMessageDelayed(110, 100L);
        }
    }
}
