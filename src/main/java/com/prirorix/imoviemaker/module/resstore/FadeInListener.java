/*
 * Sets the loaded bitmap on the target's image view when the fade-in animation starts, so the
 * image appears as the fade begins and not before it.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;

class FadeInListener extends AnimatorListenerAdapter {
    final Bitmap bitmap;
    final DetailImageTarget target;

    FadeInListener(DetailImageTarget detailImageTarget, Bitmap bitmap2) {
        this.target = detailImageTarget;
        this.bitmap = bitmap2;
    }

    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        this.target.imageView.setImageBitmap(this.bitmap);
    }
}
