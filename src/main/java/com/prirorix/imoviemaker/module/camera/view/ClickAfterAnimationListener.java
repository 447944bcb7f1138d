package com.prirorix.imoviemaker.module.camera.view;

import android.view.animation.Animation;

import com.prirorix.imoviemaker.common.ui.scale.ScaleImageView;

/**
 * Calls the View's {@link android.view.View#performClick()} method when the animation is completed.
 */
class ClickAfterAnimationListener implements Animation.AnimationListener {

    /**
     * Clicks are held back until the press animation has finished.
     */
    final ScaleImageView view;

    ClickAfterAnimationListener(ScaleImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // We don't need this right now, but is required to implement the interface
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation has ended, we can now perform the click
        view.performClick();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // We don't need this right now, but is required to implement the interface
    }
}
