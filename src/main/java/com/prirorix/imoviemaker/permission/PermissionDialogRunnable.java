/*
 * Builds and shows the permission rationale dialog when run, which
 * PermissionUtils.showRationaleDialog does on the UI thread. The dialog lives in the static
 * PermissionUtils.dialog, so each run tears down any earlier dialog held there and replaces it
 * with the new one.
 */
package com.prirorix.imoviemaker.permission;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;

import com.prirorix.imoviemaker.common.ui.dialog.CompactConfirmDialog;
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.effect.R;

import java.lang.ref.WeakReference;

final class PermissionDialogRunnable implements Runnable {
    final Activity activity;
    final ConfirmDialog.DismissListener listener;
    final int requestCode;

    PermissionDialogRunnable(Activity activity, ConfirmDialog.DismissListener listener,
                             int requestCode) {
        this.activity = activity;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // The old listener is detached first, so whatever the dismissal triggers cannot reach it.
        if (PermissionUtils.dialog != null) {
            PermissionUtils.dialog.setDismissListener(null);
            PermissionUtils.dialog.hide();
            PermissionUtils.dialog.dismiss();
            PermissionUtils.dialog = null;
        }
        WeakReference<Activity> mWeakReference = new WeakReference<Activity>(activity);
        PermissionUtils.dialog = new CompactConfirmDialog(mWeakReference.get(), true);
        PermissionUtils.dialog.setDismissListener(listener);
        PermissionUtils.dialog.setMessageGravity(Gravity.CENTER);
        // Below Android M the cancel button uses the acknowledgement text, and from M on the
        // cancel text. The confirm button always uses the settings label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PermissionUtils.dialog.setCancelRes(R.string.dialog_permission_ok);
        } else {
            PermissionUtils.dialog.setCancelRes(R.string.cancel);
        }
        PermissionUtils.dialog.setConfirmRes(R.string.dialog_permission_setting);
        // Only the camera and audio request codes set a title, and any other code leaves the
        // dialog's default.
        if (requestCode == PermissionUtils.CAMERA_REQUEST_CODE) {
            PermissionUtils.dialog.setTitleRes(R.string.dialog_camera_permission_title);
        } else if (requestCode == PermissionUtils.AUDIO_REQUEST_CODE) {
            PermissionUtils.dialog.setTitleRes(R.string.dialog_audio_permission_title);
        }
        PermissionUtils.dialog.setMessageRes(R.string.dialog_permission_content);
        PermissionUtils.dialog.show();
    }
}
