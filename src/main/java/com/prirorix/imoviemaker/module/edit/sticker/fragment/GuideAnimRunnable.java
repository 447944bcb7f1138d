/*
 * Places the guide bubble above its target and pops it in with a scale animation.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.animation.OvershootInterpolator;

import com.prirorix.imoviemaker.effect.R;

class GuideAnimRunnable implements Runnable {
    final GuideShowRunnable owner;
    final int[] screenLoc;
    final int[] parentLoc;

    GuideAnimRunnable(GuideShowRunnable owner, int[] screenLoc, int[] parentLoc) {
        this.owner = owner;
        this.screenLoc = screenLoc;
        this.parentLoc = parentLoc;
    }

    @Override
    public void run() {
        // This runs as a task posted to the bubble, so the bubble has been laid out before its
        // screen position is read.
        owner.fragment.guideView.getLocationOnScreen(this.screenLoc);
        // Moves the bubble so its bottom sits one tips gap above the target's top: target at y
        // 800, bubble at y 600, height 60 and gap 10 give 800 - 600 - 60 - 10 = 130.
        owner.fragment.guideView.setTranslationY(
                (float) (this.parentLoc[1] - this.screenLoc[1] - owner.fragment.getResources().getDimensionPixelOffset(R.dimen.guide_press_hold_height) - owner.fragment.getResources().getDimensionPixelOffset(R.dimen.guide_magic_text_tips_sapce)));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(owner.fragment.guideView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{0.0F, 1.0F}), PropertyValuesHolder.ofFloat("scaleY", new float[]{0.0F, 1.0F})});
        animator.setDuration(300L);
        // The bubble grows from zero to full size over 300 ms after a 500 ms wait, overshooting
        // slightly before settling.
        animator.setStartDelay(500L);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new GuideAnimListener(this));
        animator.start();
    }
}
