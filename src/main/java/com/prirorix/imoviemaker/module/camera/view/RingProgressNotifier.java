/*
 * On each frame, stores the animated Float in button.ringScale and then wakes one thread waiting
 * on button.lock. A waiter is therefore released once per frame, with the new scale already
 * written.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;

class RingProgressNotifier implements ValueAnimator.AnimatorUpdateListener {
    final CameraButton button;

    RingProgressNotifier(CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        button.ringScale = (float) animation.getAnimatedValue();
        // The monitor is taken only around notify, which requires ownership of button.lock.
        synchronized (button.lock) {
            button.lock.notify();
        }
    }
}
