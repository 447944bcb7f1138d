/*
 * Binds PermissionRequest to the camera permission, and subclasses supply the granted and denied
 * callbacks.
 */
package com.prirorix.imoviemaker.permission;

import android.Manifest;
import android.app.Activity;

public abstract class CameraPermission extends PermissionRequest {

    protected CameraPermission(Activity activity) {
        super(activity, Manifest.permission.CAMERA);
    }
}
