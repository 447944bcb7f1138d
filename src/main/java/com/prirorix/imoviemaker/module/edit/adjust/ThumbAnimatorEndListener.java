/*
 * When the animator it was built with finishes, it detaches every listener added to that animator
 * through addListener, including itself; update listeners are left in place.
 */
package com.prirorix.imoviemaker.module.edit.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class ThumbAnimatorEndListener extends AnimatorListenerAdapter {
    final SeekBarView seekBarView;
    final ObjectAnimator animator;

    ThumbAnimatorEndListener(final SeekBarView seekBarView, final ObjectAnimator animator) {
        super();
        this.seekBarView = seekBarView;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        animator.removeAllListeners();
    }
}
