/*
 * Reaches the activity through the RecordPermissionCallback it holds, and acts only when the
 * dialog was confirmed.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.app.Activity;

import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.Log2;

/**
 * Dialog callback for a denied audio permission on the super camera: confirm opens the app's
 * settings with the audio request code, cancel does nothing.
 */
class SettingsDialogListener implements ConfirmDialog.DismissListener {

    final RecordPermissionCallback callback;

    SettingsDialogListener(RecordPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismissed(boolean confirm) {
        if (confirm) {
            Log2.Logger.debug("REC ", " ---open the settings---- ");
            // The cast needs the callback's activity.context to be an Activity;
            // SuperCameraActivity sets its context field to itself in onCreate.
            PermissionUtils.openAppSettings((Activity) callback.activity.context, PermissionUtils.AUDIO_REQUEST_CODE);
        }
    }
}
