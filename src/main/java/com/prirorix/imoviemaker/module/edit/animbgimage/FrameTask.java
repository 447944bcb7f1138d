/*
 * Posted by AnimBgImageView.scheduleFrames on the view's main-looper handler at the frame's offset
 * in the cycle, so it runs on the UI thread.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

/**
 * Displays a single animation frame, then removes itself from pendingTasks.
 */
class FrameTask implements Runnable {
    final AnimBgImageView view;
    final AnimBgImage frame;

    FrameTask(AnimBgImageView view, AnimBgImage frame) {
        this.view = view;
        this.frame = frame;
    }

    @Override
    public void run() {
        view.setImageBitmap(null);
        view.setImageDrawable(null);
        view.setImageDrawable(frame.getDrawable());
        view.invalidate();
        // Leaves only the tasks still waiting for isRunning and for cancellation.
        view.pendingTasks.remove(this);
    }
}
