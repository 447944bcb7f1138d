package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;

/**
 * Listener for animation updated applied to the matrix passed into the button image's
 * {@link android.widget.ImageView#setImageMatrix(android.graphics.Matrix)} method.
 * Since it is a translation, the value is the same regardless of the orientation,
 * but the x-coordinate is used if the orientation is horizontal, and the y-coordinate
 * is used if the orientation is vertical.
 */
class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MultiToggleImageButton button;

    TranslateUpdateListener(MultiToggleImageButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Resets first so translations do not build up across frames.
        button.matrix.reset();
        if (button.orientation == 0) {
            // The animator must yield Float values; any other type fails this cast.
            button.matrix.setTranslate(0, (float) animation.getAnimatedValue());
        } else if (button.orientation == 1) {
            button.matrix.setTranslate((float) animation.getAnimatedValue(), 0);
        }
        // Any orientation other than 0 or 1 leaves an identity matrix.
        button.setImageMatrix(button.matrix);
        button.invalidate();
    }
}
