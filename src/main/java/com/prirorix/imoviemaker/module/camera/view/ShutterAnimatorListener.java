/*
 * Listens to a shutter animation on a CameraButton. It clears canvasReady at the start and clears
 * drawing at the end. Neither canvasReady nor drawing is set back to true here.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.Animator;

class ShutterAnimatorListener implements Animator.AnimatorListener {
    final CameraButton button;

    ShutterAnimatorListener(CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        button.canvasReady = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        button.drawing = false;
    }

    @Override public void onAnimationCancel(Animator animator) {

    }

    @Override public void onAnimationRepeat(Animator animator) {

    }
}
