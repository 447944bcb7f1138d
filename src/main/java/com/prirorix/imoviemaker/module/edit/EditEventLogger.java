/*
 * Forwards text-panel events to EditStatistics.report under each method's name, with at most one
 * value, so only the entrance slot is ever filled.
 */
package com.prirorix.imoviemaker.module.edit;

/**
 * Statistics of the text panel: fonts, colours, styles and the text time range.
 */
public class EditEventLogger {

    public static void logFontOpened(String font) {
        EditStatistics.report("logFontOpened", font);
    }

    public static void logColorTabOpened() {
        EditStatistics.report("logColorTabOpened");
    }

    public static void logColorSelected(int color) {
        // Sent as hex, not decimal: opaque red 0xFFFF0000 becomes "ffff0000", and leading zeros
        // are dropped, so 0x00FF0000 becomes "ff0000".
        EditStatistics.report("logColorSelected", Integer.toHexString(color));
    }

    public static void logTextStyleUsed(String style) {
        EditStatistics.report("logTextStyleUsed", style);
    }

    public static void logTextPanelConfirmed() {
        EditStatistics.report("logTextPanelConfirmed");
    }

    public static void logTextDetailOpened(String from) {
        EditStatistics.report("logTextDetailOpened", from);
    }

    public static void logAddTextClicked(String from) {
        EditStatistics.report("logAddTextClicked", from);
    }

    public static void logStartTimeChanged(String text) {
        EditStatistics.report("logStartTimeChanged", text);
    }

    public static void logEndTimeChanged(String text) {
        EditStatistics.report("logEndTimeChanged", text);
    }
}
