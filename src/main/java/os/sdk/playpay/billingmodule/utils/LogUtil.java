/*
 * Thin wrappers over android.util.Log that drop every message unless one process-wide flag is set,
 * so callers can log freely without checking the flag themselves.
 */
package os.sdk.playpay.billingmodule.utils;

import android.util.Log;

/**
 * The billing module's log: it writes to logcat only while debug logging is on.
 */
public class LogUtil {

    /**
     * Static and shared by every caller in the process; it starts false, so nothing reaches logcat
     * until setDebugLog(true) is called.
     */
    private static boolean sDebugLog = false;

    public static void setDebugLog(boolean debugLog) {
        sDebugLog = debugLog;
    }

    public static void d(String tag, String msg) {
        if (sDebugLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebugLog) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sDebugLog) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sDebugLog) {
            Log.e(tag, msg);
        }
    }
}
