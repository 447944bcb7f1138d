/*
 * Chains one animator into the next. When the animator it listens to starts, it makes the given
 * view fully transparent, and when that animator ends, it starts nextAnimator.
 * GuideAnimationRunnable attaches it to the hand's grow-back animator with the shrink animator as
 * next, which forms a loop.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

class GuideAnimatorListener implements Animator.AnimatorListener {
    final GuideAnimationRunnable runnable;
    final View view;
    final ObjectAnimator nextAnimator;

    GuideAnimatorListener(GuideAnimationRunnable runnable, View view, ObjectAnimator nextAnimator) {
        this.runnable = runnable;
        this.view = view;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setAlpha(0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        nextAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
