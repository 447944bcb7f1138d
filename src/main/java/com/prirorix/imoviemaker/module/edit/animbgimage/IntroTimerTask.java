/*
 * Fires on a Timer thread once the intro has played. Unless replay has already done so, it swaps
 * in FrameCache's reloaded frames while holding the view's lock.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

import java.util.TimerTask;

class IntroTimerTask extends TimerTask {
    final AnimBgImageView view;

    IntroTimerTask(AnimBgImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.introducing) {

            synchronized (view) {
                view.frames = FrameCache.reloadFrames();
                view.introducing = false;
            }
        }
    }
}
