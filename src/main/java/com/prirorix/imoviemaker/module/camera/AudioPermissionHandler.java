/*
 * Reacts to the result of the audio-recording permission check for the camera screen. When the
 * permission is granted, it starts the pre-recording countdown and hides the recording and tool
 * controls on the shared CameraFragment. When it is denied, it either requests the permission
 * again or, if the user chose never to be asked, shows a rationale dialog whose
 * RationaleDialogListener can open app settings.
 */
package com.prirorix.imoviemaker.module.camera;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.prirorix.imoviemaker.permission.PermissionCallback;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.Log2;

/**
 * 录音权限申请
 */

class AudioPermissionHandler extends PermissionCallback
{
    final CameraFragment fragment;

    AudioPermissionHandler(CameraFragment cameraFragment, Activity activity)
    {
        super(activity);
        fragment = cameraFragment;
    }

    @Override
    public void onPermissionGranted()
    {
        Log2.Logger.info("QTX ", " ---获取录音权限成功---- ");
        // Set before the timer starts so RecordGestureListener ignores filter swipes while the
        // countdown runs; CameraCountdown.onFinish clears it.
        fragment.countingDown = true;//倒计时中
        // The overlay is initialised against the fragment's root view before show and before the
        // first tick calls setCountText on it.
        fragment.countDownOverlay.init(fragment.rootView);//显示倒计时面板
        fragment.countDownOverlay.show();
        fragment.countDownTimer.start();//开始倒计时
        // CameraCountdown.onFinish brings back only shotButton, recordTimeView, shotProgressBar
        // and confirmButton; the other views hidden here stay invisible after the countdown.
        fragment.shotButton.setVisibility(View.INVISIBLE);//录制按钮
        fragment.recordTimeView.setVisibility(View.INVISIBLE);
        fragment.flashButton.setVisibility(View.INVISIBLE);
        fragment.switchCameraButton.setVisibility(View.INVISIBLE);
        fragment.filterButton.setVisibility(View.INVISIBLE);
        fragment.themeGifView.setVisibility(View.INVISIBLE);
        fragment.countDownButton.setVisibility(View.INVISIBLE);
        fragment.backButton.setVisibility(View.INVISIBLE);
        fragment.shotProgressBar.setVisibility(View.INVISIBLE);
        fragment.deleteButton.setVisibility(View.INVISIBLE);
        fragment.confirmButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPermissionDenied(boolean neverAsk, String permission)
    {
        Log2.Logger.info("QTX ", " ---获取录音权限失败---- ");
        if (neverAsk)
        {//拒绝过申请,弹出提示
            Log2.Logger.info("QTX ", " ---用户拒绝权限申请，弹出提示框---- ");
            // Permanently refused: asking again would not show the system prompt, so the user is
            // offered the settings page instead.
            PermissionUtils.showRationaleDialog(fragment.activity,new RationaleDialogListener(this),PermissionUtils.AUDIO_REQUEST_CODE);
        }
        else
        {//申请权限
            Log2.Logger.info("QTX ", " ---申请录音权限---- ");
            // Both branches use AUDIO_REQUEST_CODE, so the result can be matched to the audio
            // request.
            ActivityCompat.requestPermissions(fragment.activity, new String[]{permission}, PermissionUtils.AUDIO_REQUEST_CODE);
        }
    }
}
