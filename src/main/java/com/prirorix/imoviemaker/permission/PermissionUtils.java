/*
 * Static helpers shared by the permission classes: a permission check that follows the app's
 * target SDK, a rationale dialog posted to the UI thread, and a launcher for the app's system
 * settings page. The current dialog is held in the static dialog field, which
 * PermissionDialogRunnable replaces each time it runs, and settingsOpened records that the
 * settings screen was launched.
 */
package com.prirorix.imoviemaker.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.prirorix.imoviemaker.common.ui.dialog.CompactConfirmDialog;
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.utils.DeviceStateChecker;

public class PermissionUtils {
    /**
     * Both codes derive from the same string hash shifted right by 16, so they are consecutive and
     * never equal, and the dialog uses them to pick its title.
     */
    public static final int CAMERA_REQUEST_CODE = ("PermissionUtil".hashCode() >> 16) + 1;
    public static final int AUDIO_REQUEST_CODE = ("PermissionUtil".hashCode() >> 16) + 2;
    static CompactConfirmDialog dialog;
    public static boolean permissionFlag = false;
    public static boolean settingsOpened = false;

    public static boolean checkPermission(Context context, String permission) {
        // The branch depends on the app's target SDK, not the device's. If the package lookup
        // fails, 0 is returned and the PermissionChecker path is taken.
        int sdkVersion = PermissionUtils.getTargetSdkVersion(context);
        if (sdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    public static int getTargetSdkVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void showRationaleDialog(Activity activity, ConfirmDialog.DismissListener listener,
                                           int requestCode) {
        // The dialog is built inside the runnable, so this can be called from any thread.
        activity.runOnUiThread(new PermissionDialogRunnable(activity, listener, requestCode));
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Whichever branch is taken, the intent opens this app's details page in system settings,
        // identified by the package URI set below.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else if (DeviceStateChecker.isMiuiRom()) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else if (DeviceStateChecker.isEmuiRom()) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else if (DeviceStateChecker.isFlymeRom()) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else if (DeviceStateChecker.isOppoRom()) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else if (DeviceStateChecker.isVivoRom()) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The request code comes back to the activity's onActivityResult when the settings screen
        // closes.
        activity.startActivityForResult(intent, requestCode);
        settingsOpened = true;
    }
}
