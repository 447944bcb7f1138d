package com.prirorix.imoviemaker.module.edit.animbgimage;

/**
 * Signals end-of-loop; reschedules all frames from index 0.
 */
class EndTask implements Runnable {
    final AnimBgImageView view;

    EndTask(AnimBgImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Rescheduling before removing itself keeps pendingTasks from emptying between loops, so
        // isRunning stays true.
        view.scheduleFrames(0);
        view.pendingTasks.remove(this);
    }
}
