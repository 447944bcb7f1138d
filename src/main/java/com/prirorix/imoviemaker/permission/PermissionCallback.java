/*
 * Binds PermissionRequest to the record-audio permission, and subclasses supply the granted and
 * denied callbacks.
 */
package com.prirorix.imoviemaker.permission;

import android.Manifest;
import android.app.Activity;

public abstract class PermissionCallback extends PermissionRequest {

    protected PermissionCallback(Activity activity) {
        super(activity, Manifest.permission.RECORD_AUDIO);
    }
}
