/*
 * Shows the text fragment's guide bubble when the pop-in animation starts, reaching the fragment
 * through the runnable that owns this listener.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the text guide bubble visible when its pop-in animation starts (it stays invisible while
 * it is being placed).
 */
class GuideAnimListener extends AnimatorListenerAdapter {
    final GuideAnimRunnable owner;

    GuideAnimListener(GuideAnimRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Nothing happens when the fragment has no guide view.
        if (owner.owner.fragment.guideView != null) {
            owner.owner.fragment.guideView.setVisibility(View.VISIBLE);
        }
    }
}
