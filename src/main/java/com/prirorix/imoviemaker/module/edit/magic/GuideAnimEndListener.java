/*
 * Chains two animators: the one this listener is attached to and nextAnimator, which is started
 * from onAnimationEnd. The start, cancel and repeat callbacks do nothing.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Part of the hand's press/release loop in the second guide step: when one animator has ended, the
 * next one starts.
 */
class GuideAnimEndListener implements Animator.AnimatorListener {
    final GuideAnimationTask task;
    final ObjectAnimator nextAnimator;

    GuideAnimEndListener(GuideAnimationTask task, ObjectAnimator nextAnimator) {
        this.task = task;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An animator that is cancelled still reports its end, so cancelling the current animator
        // also starts nextAnimator.
        nextAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
