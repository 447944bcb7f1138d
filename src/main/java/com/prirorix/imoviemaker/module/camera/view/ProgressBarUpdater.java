/*
 * Writes each frame of a ValueAnimator into the progress bar's progressValue. The animator must
 * yield Integer values, because the unboxing cast fails on any other type.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;

class ProgressBarUpdater implements ValueAnimator.AnimatorUpdateListener {
    final CameraGoingProgressBar progressBar;

    ProgressBarUpdater(CameraGoingProgressBar bar) {
        progressBar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        progressBar.progressValue = (int) valueAnimator.getAnimatedValue();
    }
}
