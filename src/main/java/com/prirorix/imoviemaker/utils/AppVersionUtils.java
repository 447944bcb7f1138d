/*
 * Gives the app's version three ways: a cached custom number, and the versionCode and versionName
 * read from the package manager. Each falls back to a default ("200", 0 or "") when the read
 * throws.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtils {
    private static int cachedVersion = 0;

    /**
     * 获取自定义版本号
     */
    public static String getVersionString(Context context) {
        String version = "200";
        try {
            // If getCachedVersion throws, the preset "200" is returned.
            version = String.valueOf(getCachedVersion(context));
        } catch (Exception e) {
        }
        return version;
    }

    public static int getCachedVersion(Context context) {
        // Zero means the value is not yet cached. The first call stores 100, so every later call
        // returns 100 without entering this branch.
        if (cachedVersion == 0) {
            try {
                cachedVersion = 100;
            } catch (Exception e) {
                cachedVersion = 200;
            }
        }
        return cachedVersion;
    }

    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int versioncode = 0;
        try {
            // This looks up this app's own package, with flags 0.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versioncode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
