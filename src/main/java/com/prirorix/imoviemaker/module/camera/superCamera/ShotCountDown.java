/*
 * CountDownTimer2 subclass bound to SuperCameraActivity, which builds it with 3000 ms and a 1000
 * ms step and cancels it in onPause.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import com.prirorix.imoviemaker.module.camera.CountDownTimer2;

/**
 * The countdown before a super camera clip: it shows the seconds left, then starts the clip.
 */
class ShotCountDown extends CountDownTimer2 {

    final SuperCameraActivity activity;

    ShotCountDown(SuperCameraActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(int secondsLeft) {
        // Each tick rewrites the overlay text and plays its entry animation again.
        activity.shotTipView.setCountText("" + secondsLeft);
        activity.shotTipView.animateIn();
    }

    @Override
    public void onFinish() {
        // The overlay is detached before startClip begins recording.
        activity.shotTipView.detach();
        activity.startClip();
    }
}
