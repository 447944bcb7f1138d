package com.prirorix.imoviemaker.module.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener for the final animation that runs when the end of an asynchronous load of
 * a new image has been reached.
 */
class TaskAnimatorListener extends AnimatorListenerAdapter {
    final BitmapLoadTask task;

    /**
     * Runs after the slide-in animation that BitmapLoadTask starts.
     */
    TaskAnimatorListener(BitmapLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator a) {
        // Completes the state change once the image has settled.
        task.button.finishStateChange(task.position, task.animate);

    }

    @Override
    public void onAnimationStart(Animator a) {}
}
