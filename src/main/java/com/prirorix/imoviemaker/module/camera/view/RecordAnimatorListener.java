/*
 * Tracks a recording animation on a CameraButton. It marks the canvas not ready when the animation
 * starts. When the animation ends, it wakes one thread waiting on button.lock and then marks the
 * canvas ready again.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.Animator;

class RecordAnimatorListener implements Animator.AnimatorListener {
    final CameraButton button;

    RecordAnimatorListener(CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        button.canvasReady = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // notify must be called while holding the monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (button.lock) {
            button.lock.notify();
        }
        button.canvasReady = true;
    }

    @Override public void onAnimationCancel(Animator animator) {

    }

    @Override public void onAnimationRepeat(Animator animator) {

    }
}
