/*
 * Handles the audio recording permission result for the camera screen. On grant it switches the
 * activity into recording: it shows the shooting tip, starts the countdown, hides the shot button
 * and progress bar, and slides the left controls up by 80 dp. On denial it either shows a
 * rationale dialog or asks for the permission again.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.prirorix.imoviemaker.permission.PermissionCallback;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.AnimatorUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.Log2;

class RecordPermissionCallback extends PermissionCallback {

    final SuperCameraActivity activity;

    RecordPermissionCallback(SuperCameraActivity activity, Activity activity1) {
        super(activity1);
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        Log2.Logger.debug("REC ", " ---获取录音权限成功---- ");
        activity.recording = true;
        activity.shotTipView.init(activity.parentLayout);
        activity.shotTipView.show();
        activity.countDownTimer.start();
        activity.shotButton.setVisibility(View.INVISIBLE);
        AnimatorUtils.slideY(activity.leftControls, 0, -DensityUtils.dp2px(activity.context, 80.0F), 200L, 0L, null);
        activity.topBarShown = true;
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPermissionDenied(boolean care, String permission) {
        Log2.Logger.debug("REC ", " ---获取录音权限失败---- ");
        // When care is true, a rationale dialog is shown with SettingsDialogListener handling the
        // response; otherwise the system request is repeated and its result reaches the activity's
        // onRequestPermissionsResult with AUDIO_REQUEST_CODE.
        if (care) {
            Log2.Logger.debug("REC ", " ---用户拒绝权限申请，弹出提示框---- ");
            PermissionUtils.showRationaleDialog((Activity) activity.context, new SettingsDialogListener(this), PermissionUtils.AUDIO_REQUEST_CODE);
        } else {
            Log2.Logger.debug("REC ", " ---申请录音权限---- ");
            ActivityCompat.requestPermissions((Activity) activity.context, new String[]{permission}, PermissionUtils.AUDIO_REQUEST_CODE);
        }
    }
}
