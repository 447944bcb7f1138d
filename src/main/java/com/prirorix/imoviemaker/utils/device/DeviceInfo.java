/*
 * Builds a plain-text block of five lines (category, app version name, Android release with API
 * level, manufacturer and model, default locale), with no newline after the last.
 */
package com.prirorix.imoviemaker.utils.device;

import android.content.Context;
import android.os.Build;

import com.prirorix.imoviemaker.utils.AppVersionUtils;

import java.util.Locale;

/**
 * The device details appended to a feedback mail, one "key: value" a line.
 */
public class DeviceInfo {

    public static String getDeviceInfo(Context context, String category) {
        return "Category: " + category + "\n"
                + "App version: " + AppVersionUtils.getVersionName(context) + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Locale: " + Locale.getDefault().toString();
    }
}
