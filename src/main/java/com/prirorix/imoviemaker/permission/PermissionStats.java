/*
 * Sends permission-related statistics events through StatisticsReporter. The camera-access and ask
 * events fill fields of a Statistics101Bean, and the setting and open events send a count keyed by
 * permission type. reportFirstRequest uses flags in the app settings so that the open event goes
 * out once per type.
 */
package com.prirorix.imoviemaker.permission;

import android.os.Build;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

public class PermissionStats {
    public static void reportCameraAccess(boolean success) {
        Statistics101Bean f000ShootCamAccess = new Statistics101Bean("f000_shoot_cam_access");
        // tab is "2" for success and "1" for failure, and entrance is "1" on Android M and later
        // and "2" below.
        if (success) {
            f000ShootCamAccess.tab = "2";
        } else {
            f000ShootCamAccess.tab = "1";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            f000ShootCamAccess.entrance = "1";
        } else {
            f000ShootCamAccess.entrance = "2";
        }
        StatisticsReporter.report(f000ShootCamAccess);
    }

    public static void reportFirstRequest(int permissionType) {
        // Types 3, 1 and 2 each have their own settings flag (key_has_per_audio,
        // key_has_per_storage, key_has_per_camera). The flag is set before reporting, so the event
        // fires only on the first call for that type, and other types are ignored.
        switch (permissionType) {
            case 3:
                if (!AppHolder.getInstance().getSettings().getBoolean("key_has_per_audio", false)) {
                    AppHolder.getInstance().getSettings().putBoolean("key_has_per_audio", true);
                    reportPermissionOpen(permissionType);
                }
                break;
            case 1:
                if (!AppHolder.getInstance().getSettings().getBoolean("key_has_per_storage", false)) {
                    AppHolder.getInstance().getSettings().putBoolean("key_has_per_storage", true);
                    reportPermissionOpen(permissionType);
                }
                break;
            case 2:
                if (!AppHolder.getInstance().getSettings().getBoolean("key_has_per_camera", false)) {
                    AppHolder.getInstance().getSettings().putBoolean("key_has_per_camera", true);
                    reportPermissionOpen(permissionType);
                }
                break;
        }
    }

    public static void reportPermissionSetting(int permissionType) {
        StatisticsReporter.reportCount("f000_per_setting",permissionType);
    }

    public static void reportPermissionOpen(int permissionType) {
        StatisticsReporter.reportCount("a000_per_open", permissionType);
    }

    public static void reportPermissionAsk(String entrance, String tab, String location) {
        Statistics101Bean f000PerAsk = new Statistics101Bean("f000_per_ask");
        f000PerAsk.entrance = entrance;
        f000PerAsk.tab = tab;
        f000PerAsk.location = location;
        StatisticsReporter.report(f000PerAsk);
    }
}
