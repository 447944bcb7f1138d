/*
 * Ties the dialog's looping scan animation to its state: starting the animation marks the scan
 * unfinished, each repeat after the scan has finished stops and hides the animation, and the
 * animation's end switches the dialog to its found state.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ProgressAnimationListener extends AnimatorListenerAdapter {

    final ScanDialog dialog;

    ProgressAnimationListener(ScanDialog p1) {
        dialog = p1;
    }

    @Override
    public void onAnimationCancel(Animator p1) {
        super.onAnimationCancel(p1);
    }

    @Override
    public void onAnimationEnd(Animator p1) {
        super.onAnimationEnd(p1);
        dialog.showFoundState();
    }

    @Override
    public void onAnimationPause(Animator p1) {
        super.onAnimationPause(p1);
    }

    @Override
    public void onAnimationRepeat(Animator p1) {
        super.onAnimationRepeat(p1);
        // finished is set by finishScan; checking it on repeat lets the current loop complete
        // before the animation is removed.
        if (dialog.finished) {
            dialog.progressView.cancelAnimation();
            dialog.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationResume(Animator p1) {
        super.onAnimationResume(p1);
    }

    @Override
    public void onAnimationStart(Animator p1) {
        super.onAnimationStart(p1);
        dialog.finished = false;
    }
}
