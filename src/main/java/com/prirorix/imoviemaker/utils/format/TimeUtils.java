/*
 * Formats times with Locale.US so the digits are always ASCII; formatDateTime makes a new
 * SimpleDateFormat on each call, and formatDuration widens to float for formatElapsed.
 */
package com.prirorix.imoviemaker.utils.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts: durations in milliseconds as "mm:ss" ("h:mm:ss" from one hour on, whole seconds
 * cut off), and dates.
 */
public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return formatDate(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
    }

    public static String formatDuration(int durationMs) {
        return formatElapsed((float) durationMs);
    }

    public static String formatElapsed(float timeMs) {
        // The cast cuts toward zero: 3725000 ms gives 3725 s, that is 1 h, 2 min, 5 s and
        // "1:02:05"; 65999 ms gives "01:05".
        long totalSeconds = (long) (timeMs / 1000f);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
