/*
 * Permission callback for the audio permission needed by a CameraButton. When access is granted,
 * it resets the button's touch bookkeeping and calls toggleRecording. When access is denied, it
 * either asks the system again under AUDIO_REQUEST_CODE or shows a rationale dialog. That dialog's
 * result is handled by PermissionDialogListener.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.prirorix.imoviemaker.permission.PermissionCallback;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.Log2;

class AudioPermissionCallback extends PermissionCallback {
    final CameraButton cameraButton;

    AudioPermissionCallback(CameraButton button, Activity activity) {
        super(activity);
        cameraButton = button;
    }

    @Override
    public void onPermissionGranted() {
        Log2.Logger.log("MYJ ", " ---获取录音权限成功---- ");
        // The touch state is reset before toggleRecording runs, so the toggle sees a fresh
        // timestamp and an unconsumed touch.
        cameraButton.setModeState(2);
        cameraButton.lastTouchTime = System.currentTimeMillis();
        cameraButton.touchConsumed = false;
        cameraButton.toggleRecording();
    }

    @Override
    public void onPermissionDenied(boolean permissionNeverAsk, String permission) {
        Log2.Logger.log("MYJ ", " ---获取录音权限失败---- ");
        // With the never-ask flag set, requesting again would not prompt, so the user is routed
        // through the dialog instead.
        if (permissionNeverAsk) {
            Log2.Logger.log("MYJ ", " ---用户拒绝权限申请，弹出提示框---- ");
            PermissionUtils.showRationaleDialog(cameraButton.activity, new PermissionDialogListener(this), PermissionUtils.AUDIO_REQUEST_CODE);
        } else {
            Log2.Logger.log("MYJ ", " ---申请录音权限---- ");
            // Re-requests only the permission that was denied. The result comes back under
            // AUDIO_REQUEST_CODE.
            ActivityCompat.requestPermissions(cameraButton.activity, new String[]{permission}, PermissionUtils.AUDIO_REQUEST_CODE);
        }
    }
}
