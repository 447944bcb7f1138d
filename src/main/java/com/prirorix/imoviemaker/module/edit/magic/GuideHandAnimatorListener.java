/*
 * Fans the end of one animator out to five others: when the animator this listener is attached to
 * ends, the circle animator, the three ring animators and the hand-release animator are all
 * started. The listener only holds references to them, so any timing between them comes from each
 * animator's own settings, such as its start delay. The start, cancel and repeat callbacks do
 * nothing.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * When the hand has pressed, the first circle appears and the three rings ripple out (their start
 * delays stagger them), then the hand lifts.
 */
class GuideHandAnimatorListener implements Animator.AnimatorListener {
    final GuideAnimationRunnable runnable;
    final ObjectAnimator circleAnimator;
    final ObjectAnimator handReleaseAnimator;
    final ObjectAnimator ring1Animator;
    final ObjectAnimator ring2Animator;
    final ObjectAnimator ring3Animator;

    GuideHandAnimatorListener(GuideAnimationRunnable runnable, ObjectAnimator circleAnimator, ObjectAnimator handReleaseAnimator,
                              ObjectAnimator ring1Animator, ObjectAnimator ring2Animator, ObjectAnimator ring3Animator) {
        this.runnable = runnable;
        this.circleAnimator = circleAnimator;
        this.handReleaseAnimator = handReleaseAnimator;
        this.ring1Animator = ring1Animator;
        this.ring2Animator = ring2Animator;
        this.ring3Animator = ring3Animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // All five are started in the same call, one after another; none waits for another to
        // finish.
        circleAnimator.start();
        ring1Animator.start();
        ring2Animator.start();
        ring3Animator.start();
        // The hand release starts here together with the rings, not after they finish.
        handReleaseAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
