/*
 * Runnable that clears the view's paused flag; unlike the other view tasks, it leaves pendingTasks
 * unchanged.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class MagicGifUnlockTask implements Runnable {
    final MagicGifImageView view;

    MagicGifUnlockTask(MagicGifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.paused = false;
    }
}
