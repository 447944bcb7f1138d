/*
 * Runs AnimBgImageView.seekToTime on its own thread, so the seek windows of the cached frames for
 * the given position are computed off the caller's thread.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

class FrameStarter implements Runnable {
    final AnimBgImageView view;
    final int startTime;

    FrameStarter(AnimBgImageView view, int startTime) {
        this.view = view;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        view.seekToTime(startTime);
    }
}
