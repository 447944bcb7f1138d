/*
 * Both flags are computed once at class load; colorEnabled copies the value then, so a later
 * assignment to isLollipopOrLater does not change it.
 */
package com.prirorix.imoviemaker.utils.device;

import android.os.Build;

/**
 * Platform features: notification colours and the Lollipop process APIs both come with API 21.
 */
public class AppFlags {
    public static boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static boolean colorEnabled = isLollipopOrLater;
}
