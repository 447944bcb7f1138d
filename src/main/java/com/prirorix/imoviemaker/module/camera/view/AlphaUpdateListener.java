/*
 * Copies each animated frame value of a ValueAnimator into CameraButton.circleScale. The animator
 * must produce Float values, or the cast in onAnimationUpdate throws ClassCastException.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CameraButton button;

    AlphaUpdateListener(CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        button.circleScale = (float) animation.getAnimatedValue();
    }
}
