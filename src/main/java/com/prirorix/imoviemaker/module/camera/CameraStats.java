/*
 * Static one-line hooks for recording-screen actions, each handing its arguments straight to
 * EventLog; only onRecordStart uses logStart.
 */
package com.prirorix.imoviemaker.module.camera;

/**
 * The recording screen's statistics; they go to the camera's event log.
 */
class CameraStats {
    static void onBackClick() {
        EventLog.logEvent();
    }

    /**
     * The record time and clip count arrive here already as strings.
     */
    static void onConfirmClick(String recordTime, String clipCount) {
        EventLog.logEvent(recordTime, clipCount);
    }

    static void onFlashClick(int camera, int mode) {
        EventLog.logEvent(camera, mode);
    }

    static void onSwitchCameraClick(String camera) {
        EventLog.logEvent(camera);
    }

    static void onCountDownCancel() {
        EventLog.logEvent();
    }

    static void onRecordStart() {
        EventLog.logStart();
    }

    static void onRecordWithFilter(String name, long code, int group, float level) {
        // code and level are turned into strings with String.valueOf, so 0.5f becomes "0.5", while
        // group stays an int.
        EventLog.logEvent(name, String.valueOf(code), group, String.valueOf(level));
    }

    static void onFilterClick() {
        EventLog.logEvent();
    }

    static void onThemeRecord(long themeId, String themeName, long recordTime, int clipCount) {
        // The theme id, record time and clip count stay numeric here, unlike in the filter hook.
        EventLog.logEvent(themeId, themeName, recordTime, clipCount);
    }

    static void onEditOpenFailed(int entrance, String label) {
        EventLog.logEvent(entrance, label);
    }
}
