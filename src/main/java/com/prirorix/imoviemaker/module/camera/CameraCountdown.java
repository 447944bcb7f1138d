/*
 * Drives the countdown overlay before recording. Each tick shows the whole seconds left. The
 * finish restores the recording controls, clears countingDown and starts recording through the
 * shot button.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

/**
 * 相机倒计时
 */

class CameraCountdown extends CountDownTimer2
{
    final CameraFragment fragment;

    CameraCountdown(CameraFragment cameraFragment, long millisRemaining, long countDownInterval)
    {
        super(millisRemaining, countDownInterval);
        fragment = cameraFragment;
    }

    @Override
    public void onTick(int millisUntilFinished)
    {
        // The value is already whole seconds left, computed by CountDownHandler as 3, 2, 1 and so
        // on, so it is shown as is.
        fragment.countDownOverlay.setCountText("" + millisUntilFinished);
        fragment.countDownOverlay.animateIn();
    }

    @Override
    public void onFinish()
    {
        fragment.countDownOverlay.detach();//隐藏倒计时
        fragment.countingDown = false;
        fragment.shotButton.setVisibility(View.VISIBLE);//显示录制按钮
        fragment.recordTimeView.setVisibility(View.VISIBLE);
        fragment.shotProgressBar.setVisibility(View.VISIBLE);
        fragment.confirmButton.setVisibility(View.VISIBLE);
        EventLog.logState();
        // Runs last, after the controls are visible again and countingDown is false.
        fragment.shotButton.toggleRecording();//开始录制
    }
}
