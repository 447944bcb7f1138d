/*
 * Sets button.ringScale from each animated frame and then notifies one waiter on button.lock. The
 * value is written first, so the woken thread reads the new scale.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;

class RingProgressUpdater implements ValueAnimator.AnimatorUpdateListener {

    final CameraButton button;

    RingProgressUpdater(CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        button.ringScale = (float) animation.getAnimatedValue();
        // Holding button.lock here is what allows notify to run without
        // IllegalMonitorStateException.
        synchronized (button.lock) {
            button.lock.notify();
        }
    }
}
