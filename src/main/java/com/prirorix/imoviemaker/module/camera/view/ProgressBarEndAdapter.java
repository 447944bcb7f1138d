/*
 * When its animation ends, starts the progress bar's secondAnimator, but only while the bar's
 * animating flag is set. Clearing that flag ends the chain after the current run.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ProgressBarEndAdapter extends AnimatorListenerAdapter {
    final CameraGoingProgressBar progressBar;

    ProgressBarEndAdapter(CameraGoingProgressBar bar) {
        progressBar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (progressBar.animating) {
            progressBar.secondAnimator.start();
        }
    }
}
