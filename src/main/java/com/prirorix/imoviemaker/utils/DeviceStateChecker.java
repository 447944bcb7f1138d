/*
 * Classifies the phone's vendor system by substring matches on the lower-cased Build.MANUFACTURER;
 * each check recomputes the string, and isFlymeRom also accepts a build display name containing
 * "flyme".
 */
package com.prirorix.imoviemaker.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which vendor system the phone runs, told by its manufacturer (Flyme also by its build name).
 */
public class DeviceStateChecker {

    private static String manufacturer() {
        // Locale.US keeps the lower-casing independent of the user's language, and a null
        // manufacturer becomes empty, so every manufacturer check returns false.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    public static boolean isMiuiRom() {
        return manufacturer().contains("xiaomi");
    }

    public static boolean isEmuiRom() {
        return manufacturer().contains("huawei") || manufacturer().contains("honor");
    }

    public static boolean isFlymeRom() {
        return manufacturer().contains("meizu")
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme"));
    }

    public static boolean isOppoRom() {
        return manufacturer().contains("oppo");
    }

    public static boolean isVivoRom() {
        return manufacturer().contains("vivo");
    }
}
