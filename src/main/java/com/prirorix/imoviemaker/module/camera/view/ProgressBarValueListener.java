/*
 * Stores every animated frame as the bar's integer progressValue. It needs an Integer-valued
 * animator, since a Float value makes the cast throw ClassCastException.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;

class ProgressBarValueListener implements ValueAnimator.AnimatorUpdateListener {
    final CameraGoingProgressBar progressBar;

    ProgressBarValueListener(CameraGoingProgressBar bar) {
        progressBar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        progressBar.progressValue = (int) animator.getAnimatedValue();
    }
}
