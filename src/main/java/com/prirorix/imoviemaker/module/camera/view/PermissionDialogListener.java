/*
 * Handles the rationale dialog shown after audio permission is denied with the never-ask flag. A
 * positive dismissal opens the app's settings page under AUDIO_REQUEST_CODE, and a negative one
 * only logs.
 */
package com.prirorix.imoviemaker.module.camera.view;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.Log2;

class PermissionDialogListener implements ConfirmDialog.DismissListener {
    final AudioPermissionCallback permissionCallback;

    PermissionDialogListener(AudioPermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    public void onDismissed(boolean positive) {
        if (!positive) {
            Log2.Logger.log("MYJ ", " ---用户点击取消，不操作---- ");
        } else {
            Log2.Logger.log("MYJ ", " ---用户点击设置，跳转到设置页---- ");
            // The activity is reached through the callback's button, so this listener holds no
            // activity reference of its own.
            PermissionUtils.openAppSettings(permissionCallback.cameraButton.activity, PermissionUtils.AUDIO_REQUEST_CODE);
        }
    }
}
