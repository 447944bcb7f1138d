package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;

/**
 * Copies each animated value into circleScale; nothing is notified.
 */
class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CameraButton button;

    SizeUpdateListener(CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        button.circleScale = (float) animation.getAnimatedValue();
    }
}
