/*
 * Forwards log and d to the static methods inherited from utils.log.Logger, so Log2's output is
 * exactly that logger's.
 */
package com.prirorix.imoviemaker.utils;

/**
 * Short names for the app logger (utils.log.Logger): Log2.Logger is that logger.
 */
public class Log2 {

    public static class Logger extends com.prirorix.imoviemaker.utils.log.Logger {
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
