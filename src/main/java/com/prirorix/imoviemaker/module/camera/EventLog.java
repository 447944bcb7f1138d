/*
 * Event logging hooks for the camera screen. Every method here has an empty body, so calls return
 * at once with no effect. Examples are logState() at the end of a countdown, logMode from preview
 * taps and logState(String) and logEntry(long, String) from theme clicks. The many overloads only
 * give callers parameter lists that match the values they hold.
 */
package com.prirorix.imoviemaker.module.camera;

/**
 * 事件记录（空实现）
 */

public class EventLog
{

    public static void logEvent()
    {
    }

    public static void logEvent(int value)
    {
    }

    public static void logEvent(int value, int old)
    {
    }

    public static void logEvent(int state, String label)
    {
    }

    public static void logEvent(long value)
    {
    }

    public static void logEvent(long value, String label)
    {
    }

    public static void logEvent(long value, String label, int index, long length)
    {
    }

    /**
     * Differs from the overload above only in the order of the last two parameters; the compiler
     * picks between them from the argument types.
     */
    public static void logEvent(long value, String label, long length, int index)
    {
    }

    public static void logEvent(String text)
    {
    }

    public static void logEvent(String label, float width, int height, float value)
    {
    }

    public static void logEvent(String label, int start, int end)
    {
    }

    public static void logEvent(String label, int start, long pos)
    {
    }

    public static void logEvent(String label, String text)
    {
    }

    public static void logEvent(String label, String path, long seek, String mode)
    {
    }

    public static void logEntry()
    {
    }

    public static void logEntry(int themeId, int pos)
    {
    }

    public static void logEntry(long themeId)
    {
    }

    public static void logEntry(long themeId, String themeLabel)
    {
    }

    public static void logEntry(String info)
    {
    }

    public static void logCount()
    {
    }

    public static void logCount(long themeId, String themeLabel)
    {
    }

    public static void logCount(String label)
    {
    }

    public static void logMode()
    {
    }

    public static void logMode(long time, String mode)
    {
    }

    /**
     * RecordGestureListener passes "2" for a front camera, "3" when clips exist, and "1"
     * otherwise.
     */
    public static void logMode(String mode)
    {
    }

    public static void logError()
    {
    }

    public static void logError(String info)
    {
    }

    public static void logState()
    {
    }

    /**
     * Receives the theme button status from ThemeSelectListener on each theme click.
     */
    public static void logState(String msg)
    {
    }

    public static void logStart()
    {
    }

    public static void logEvent(long themeId, int filterIndex, int filterType, String filterName)
    {
    }

    public static void logEvent(String filterName, int filterType, float intensity)
    {
    }

    public static void logFilterSelected(String filterName, int filterType, long filterId)
    {
    }

    public static void logFilterIntensity(int progress)
    {
    }

    public static void logShotDone(int totalShotTime, int clipCount)
    {
    }
}
