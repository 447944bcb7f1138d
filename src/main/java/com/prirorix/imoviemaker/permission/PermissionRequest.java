/*
 * Checks one permission for an activity and reports the outcome through one of two abstract
 * callbacks. On Android M and later it uses the runtime permission check. From KitKat up to M it
 * asks AppOpsManager through reflection. On older versions it treats the permission as granted.
 */
package com.prirorix.imoviemaker.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class PermissionRequest {
    private Activity activity;
    private String permission;
    private int permissionHash;

    PermissionRequest(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
        this.permissionHash = permission.hashCode();
    }

    public void request() {
        // A zero hash returns without calling either callback.
        if (permissionHash == 0) {
            return;
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermission(activity, permission)) {
                onPermissionGranted();
            } else {
                // The boolean is true when the system would show a rationale, that is, when the
                // user has denied before without choosing not to be asked again.
                onPermissionDenied(ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, permission), permission);
            }
        } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) activity
                    .getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                try {
                    // Strip the "android.permission." prefix to build the AppOps field name
                    String subOpStr = permission.substring(19);
                    Class<AppOpsManager> appOpsManagerClass = AppOpsManager.class;
                    String appOpsField = "OP_" + subOpStr;
                    // The field name is built from the permission suffix. If the field, the
                    // checkOp method or the call is missing or fails, the catch reports a grant.
                    Field field = appOpsManagerClass.getField(appOpsField);
                    final int value = (int) field.get(appOpsManager);

                    Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                            int.class, int.class, String.class);
                    int checkOp = (int) method.invoke(appOpsManager, value,
                            Binder.getCallingUid(), activity.getPackageName());
                    if (checkOp == AppOpsManager.MODE_ALLOWED) {
                        onPermissionGranted();
                    } else {
                        // Any AppOps mode other than allowed is reported as a denial with
                        // hasDenied set to true.
                        onPermissionDenied(true, permission);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onPermissionGranted();
                }

            } else {
                onPermissionGranted();
            }
        } else {
            onPermissionGranted();
        }
    }

    public abstract void onPermissionGranted();

    public abstract void onPermissionDenied(boolean hasDenied, String permissions);
}
