/*
 * Thin wrappers over android.util.Log: d, debug, print and log write at debug level, i and info at
 * info level, and e and error at error level. None of them reads DEBUG or sEnabled, so every call
 * reaches the system log.
 */
package com.prirorix.imoviemaker.utils.log;

import android.util.Log;

/**
 * The app's logging facade. DEBUG (read as sEnabled too) turns on the extra debug-only output
 * that callers guard with it.
 */
public class Logger {
    public static boolean DEBUG = false;
    /**
     * Copied from DEBUG once, when the class initializes; assigning DEBUG later leaves sEnabled
     * unchanged.
     */
    public static boolean sEnabled = DEBUG;

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
