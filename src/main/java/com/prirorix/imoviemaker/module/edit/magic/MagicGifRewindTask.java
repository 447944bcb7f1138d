/*
 * Runnable that schedules the view's frames again from index 0, then drops itself from
 * pendingTasks.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class MagicGifRewindTask implements Runnable {
    final MagicGifImageView view;

    MagicGifRewindTask(MagicGifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.scheduleFrames(0);
        view.pendingTasks.remove(this);
    }
}
