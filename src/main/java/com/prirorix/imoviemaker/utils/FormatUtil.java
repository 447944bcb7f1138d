/*
 * Picks the largest binary unit the size reaches and prints two decimals in the US locale, so the
 * decimal separator is always a dot.
 */
package com.prirorix.imoviemaker.utils;

import java.util.Locale;

/**
 * Human-readable sizes for the statistics events, e.g. 1536 gives "1.50KB".
 */
public class FormatUtil {

    public static String formatFileSize(long size) {
        if (size < 1024) {
            // Bytes, and any negative size, print as a whole number: 512 gives "512B".
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024f * 1024f));
    }
}
