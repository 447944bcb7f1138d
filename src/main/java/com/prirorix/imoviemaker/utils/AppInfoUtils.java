/*
 * Looks up facts about the running app through Android system services: the current process name,
 * found by matching this process's pid, and the first install time, which also gives a day count
 * since install. Lookups that fail return null or 0 instead of throwing.
 */
package com.prirorix.imoviemaker.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppInfoUtils {
    public static String getProcessName(Context c) {
        ActivityManager am =
                (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }

        // Null entries are skipped; if no entry has this pid, the result is null.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process != null && process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 获得用户第一次安装的时间
     */
    public static long getFirstInstallTime(final Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return 0;
        } else {
            return info.firstInstallTime;
        }
    }

    public static long getDaysSinceInstall(final Context context) {
        long installDate = getFirstInstallTime(context);
        // Whole days are truncated and 1 is added, so the install day counts as day 1. For
        // example, 30 hours after install gives 108000000 / 86400000 = 1, plus 1 = 2.
        long now = System.currentTimeMillis();
        // 86400000 毫秒 = 1 天
        return ((now - installDate) / 86400000L) + 1;
    }
}
