/*
 * Every method builds one Statistics101Bean through report and passes it to StatisticsReporter at
 * once; nothing is kept between calls. Values become text through String.valueOf, so ints, longs,
 * booleans and floats use Java's default form, and a null argument is written as the word null.
 */
package com.prirorix.imoviemaker.module.edit;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;

/**
 * Edit-screen statistics. Each event is reported under its method name, with its values in the
 * entrance, tab, location, relative-object and remark slots in that order (values after the fifth
 * are joined into the remark). EditLogger's events (reportTrimCancel, reportBgmClick,
 * reportBgmEdit) are inherited.
 */
public class EditStatistics extends EditLogger {

    /**
     * Package-private, so only classes in this package can call it. The event name goes straight
     * to the Statistics101Bean constructor.
     */
    static void report(String operateId, Object... values) {
        Statistics101Bean bean = new Statistics101Bean(operateId);
        // A slot that receives no value stays null in the bean, and an event with no values leaves
        // all five null.
        String[] slots = new String[5];
        for (int i = 0; i < values.length; i++) {
            String value = String.valueOf(values[i]);
            // Indexes 0 to 3 each get their own slot, and every later index lands in slot 4: with
            // six values a to f, remark becomes "e,f".
            int slot = Math.min(i, 4);
            // Values are joined with a bare comma, so a value that itself contains a comma cannot
            // be told apart from two values in the remark.
            slots[slot] = slots[slot] == null ? value : slots[slot] + "," + value;
        }
        bean.entrance = slots[0];
        bean.tab = slots[1];
        bean.location = slots[2];
        bean.relativeObject = slots[3];
        bean.remark = slots[4];
        StatisticsReporter.report(bean);
    }

    public static void logAddVideoClick() {
        report("logAddVideoClick");
    }

    /**
     * A single value always lands in entrance, and the rest of the bean stays null.
     */
    public static void logAdjustDialogChoice(String v0) {
        report("logAdjustDialogChoice", v0);
    }

    public static void logAutoThemeTabClick() {
        report("logAutoThemeTabClick");
    }

    /**
     * Unlike logBackgroundColorChoose, this takes the colour as any object, so its text depends on
     * the type the caller passes.
     */
    public static void logBackgroundColor(Object v0) {
        report("logBackgroundColor", v0);
    }

    /**
     * The int is written in decimal: opaque red 0xFFFF0000 arrives as "-65536", unlike
     * EditEventLogger's hex form.
     */
    public static void logBackgroundColorChoose(int v0) {
        report("logBackgroundColorChoose", v0);
    }

    public static void logBackgroundNone() {
        report("logBackgroundNone");
    }

    public static void logCropClick(String v0) {
        report("logCropClick", v0);
    }

    public static void logDeleteClipClick() {
        report("logDeleteClipClick");
    }

    public static void logDurationClick() {
        report("logDurationClick");
    }

    /**
     * The tab index travels as decimal text, for example 0 becomes "0".
     */
    public static void logEditorTabClick(int v0) {
        report("logEditorTabClick", v0);
    }

    public static void logEndHandleDrag() {
        report("logEndHandleDrag");
    }

    public static void logLocalMusicOpen() {
        report("logLocalMusicOpen");
    }

    /**
     * The two strings go to entrance and tab, and the boolean goes to location as "true" or
     * "false".
     */
    public static void logMagicPaintSelected(String v0, String v1, boolean v2) {
        report("logMagicPaintSelected", v0, v1, v2);
    }

    public static void logMusicAdjust(String v0) {
        report("logMusicAdjust", v0);
    }

    public static void logMusicClipDrag(String v0) {
        report("logMusicClipDrag", v0);
    }

    public static void logMusicClipExit(String v0) {
        report("logMusicClipExit", v0);
    }

    /**
     * Three values fill entrance, tab and location; relativeObject and remark stay null.
     */
    public static void logMusicClipOpen(Object v0, Object v1, Object v2) {
        report("logMusicClipOpen", v0, v1, v2);
    }

    /**
     * Four values reach relativeObject, and remark stays null.
     */
    public static void logMusicClipSave(Object v0, Object v1, Object v2, Object v3) {
        report("logMusicClipSave", v0, v1, v2, v3);
    }

    public static void logMusicDelete(Object v0, Object v1, Object v2) {
        report("logMusicDelete", v0, v1, v2);
    }

    public static void logMusicTabClick(String v0) {
        report("logMusicTabClick", v0);
    }

    public static void logMusicVolume(Object v0) {
        report("logMusicVolume", v0);
    }

    public static void logPlayComplete() {
        report("logPlayComplete");
    }

    public static void logSeekBarTap() {
        report("logSeekBarTap");
    }

    public static void logStartHandleDrag() {
        report("logStartHandleDrag");
    }

    public static void logStickerAdd(String v0) {
        report("logStickerAdd", v0);
    }

    /**
     * Five values fill every slot exactly, so remark holds v4 alone, with no comma.
     */
    public static void logStickerConfirm(Object v0, Object v1, Object v2, Object v3, Object v4) {
        report("logStickerConfirm", v0, v1, v2, v3, v4);
    }

    public static void logThemeOutroSwitch(boolean v0) {
        report("logThemeOutroSwitch", v0);
    }

    /**
     * Both ints are sent as decimal text: logTrimConfirm(3, 12) sends entrance "3" and tab "12".
     */
    public static void logTrimConfirm(int v0, int v1) {
        report("logTrimConfirm", v0, v1);
    }

    public static void logTrimExit(int v0) {
        report("logTrimExit", v0);
    }

    public static void logTrimPreview(String v0) {
        report("logTrimPreview", v0);
    }

    public static void logVfxTabClick() {
        report("logVfxTabClick");
    }

    public static void logVideoVolume(Object v0) {
        report("logVideoVolume", v0);
    }

    /**
     * Same layout as logMagicPaintSelected: two strings, then the boolean in location.
     */
    public static void onMagicApply(String v0, String v1, boolean v2) {
        report("onMagicApply", v0, v1, v2);
    }

    public static void onMagicEditSelect(String v0, String v1) {
        report("onMagicEditSelect", v0, v1);
    }

    public static void onMagicEnter(String v0) {
        report("onMagicEnter", v0);
    }

    public static void onMagicScale(String v0) {
        report("onMagicScale", v0);
    }

    public static void onMagicSelect(String v0, String v1, boolean v2) {
        report("onMagicSelect", v0, v1, v2);
    }

    public static void onVideoTooLarge(String v0) {
        report("onVideoTooLarge", v0);
    }

    public static void reportBackgroundClick(Object v0) {
        report("reportBackgroundClick", v0);
    }

    public static void reportBackgroundColor(Object v0) {
        report("reportBackgroundColor", v0);
    }

    public static void reportCategoryCollapse(Object v0, Object v1) {
        report("reportCategoryCollapse", v0, v1);
    }

    /**
     * The two longs and the int go to entrance, tab and location in that order, each as decimal
     * text.
     */
    public static void reportClipDurationChanged(long v0, long v1, int v2) {
        report("reportClipDurationChanged", v0, v1, v2);
    }

    /**
     * Both arguments are written through their toString, and a null argument as null.
     */
    public static void reportCropSettings(GPUImageScaleType v0, VideoCropRatio v1) {
        report("reportCropSettings", v0, v1);
    }

    public static void reportDeleteCancel() {
        report("reportDeleteCancel");
    }

    public static void reportDeleteConfirm() {
        report("reportDeleteConfirm");
    }

    /**
     * The two objects fill entrance and tab in argument order, and a numeric duration is written
     * as plain digits.
     */
    public static void reportEditDuration(Object v0, Object v1) {
        report("reportEditDuration", v0, v1);
    }

    public static void reportEditImage() {
        report("reportEditImage");
    }

    public static void reportEditedDuration(String v0) {
        report("reportEditedDuration", v0);
    }

    public static void reportExportEnter(String v0) {
        report("reportExportEnter", v0);
    }

    /**
     * Three strings fill entrance, tab and location. An error text containing commas stays in one
     * slot, because only remark joins values.
     */
    public static void reportExportError(String v0, String v1, String v2) {
        report("reportExportError", v0, v1, v2);
    }

    public static void reportFilterClick(Object v0) {
        report("reportFilterClick", v0);
    }

    /**
     * The string is the entrance, and the three ints fill tab, location and relativeObject.
     */
    public static void reportFilterLeave(String v0, int v1, int v2, int v3) {
        report("reportFilterLeave", v0, v1, v2, v3);
    }

    public static void reportFilterTabClick(String v0) {
        report("reportFilterTabClick", v0);
    }

    public static void reportFilterUsed(Object v0, Object v1, Object v2, Object v3) {
        report("reportFilterUsed", v0, v1, v2, v3);
    }

    public static void reportFirstEditDirection(String v0) {
        report("reportFirstEditDirection", v0);
    }

    public static void reportMagicPaint(String v0, String v1, boolean v2) {
        report("reportMagicPaint", v0, v1, v2);
    }

    public static void reportMagicPaintConfirm(String v0, String v1) {
        report("reportMagicPaintConfirm", v0, v1);
    }

    /**
     * The float uses Float's text form, so 1.5f is sent as "1.5" and 2f as "2.0" in the tab slot.
     */
    public static void reportMagicScale(String v0, float v1, String v2) {
        report("reportMagicScale", v0, v1, v2);
    }

    public static void reportMaterialDownload(String v0, String v1, String v2, String v3) {
        report("reportMaterialDownload", v0, v1, v2, v3);
    }

    public static void reportMusicDetailBack(Object v0) {
        report("reportMusicDetailBack", v0);
    }

    /**
     * Three objects fill entrance, tab and location. A null among them is sent as the text null,
     * not left empty.
     */
    public static void reportMusicDownload(Object v0, Object v1, Object v2) {
        report("reportMusicDownload", v0, v1, v2);
    }

    public static void reportMusicSelect() {
        report("reportMusicSelect");
    }

    public static void reportMusicUse() {
        report("reportMusicUse");
    }

    public static void reportMusicUsed(String v0, String v1, String v2) {
        report("reportMusicUsed", v0, v1, v2);
    }

    public static void reportPaintRemove(String v0, String v1, boolean v2) {
        report("reportPaintRemove", v0, v1, v2);
    }

    public static void reportRatioClick(Object v0) {
        report("reportRatioClick", v0);
    }

    public static void reportResolutionLevels(String v0) {
        report("reportResolutionLevels", v0);
    }

    /**
     * Each scan count is a single int in the entrance slot, for example 7 becomes "7".
     */
    public static void reportScanCancelled(int v0) {
        report("reportScanCancelled", v0);
    }

    public static void reportScanClick() {
        report("reportScanClick");
    }

    public static void reportScanFinished(int v0) {
        report("reportScanFinished", v0);
    }

    public static void reportScanFound(int v0) {
        report("reportScanFound", v0);
    }

    public static void reportStickerDetailShow(String v0) {
        report("reportStickerDetailShow", v0);
    }

    /**
     * The Object parameters accept any type, and each is sent as its String.valueOf text.
     */
    public static void reportStickerEdit(Object v0, Object v1, Object v2, Object v3) {
        report("reportStickerEdit", v0, v1, v2, v3);
    }

    public static void reportStickerEditShow(String v0) {
        report("reportStickerEditShow", v0);
    }

    public static void reportStickerEnter(Object v0, Object v1) {
        report("reportStickerEnter", v0, v1);
    }

    public static void reportStickerRemoved(Object v0, Object v1, Object v2) {
        report("reportStickerRemoved", v0, v1, v2);
    }

    public static void reportStickerSelect(Object v0, Object v1, Object v2, Object v3) {
        report("reportStickerSelect", v0, v1, v2, v3);
    }

    public static void reportTextDetailShow(String v0) {
        report("reportTextDetailShow", v0);
    }

    public static void reportTextEdit(Object v0, Object v1, Object v2) {
        report("reportTextEdit", v0, v1, v2);
    }

    public static void reportTextEditShow(String v0) {
        report("reportTextEditShow", v0);
    }

    public static void reportTextEnter(Object v0, Object v1) {
        report("reportTextEnter", v0, v1);
    }

    public static void reportThemeEndClick() {
        report("reportThemeEndClick");
    }

    public static void reportThemeEnter(Object v0, Object v1) {
        report("reportThemeEnter", v0, v1);
    }

    public static void reportThemePhotoClick() {
        report("reportThemePhotoClick");
    }

    /**
     * The two objects fill entrance and tab; an Integer count prints in decimal.
     */
    public static void reportVideoCount(Object v0, Object v1) {
        report("reportVideoCount", v0, v1);
    }

    /**
     * Left and right drags use the same three-value layout under different event names, so they
     * differ only in operate id.
     */
    public static void stickerLeftDrag(Object v0, Object v1, Object v2) {
        report("stickerLeftDrag", v0, v1, v2);
    }

    public static void stickerRightDrag(Object v0, Object v1, Object v2) {
        report("stickerRightDrag", v0, v1, v2);
    }

    public static void stickerTabClick(String v0, String v1) {
        report("stickerTabClick", v0, v1);
    }

    public static void textEditDialogCancel() {
        report("textEditDialogCancel");
    }

    public static void textEditDialogConfirm() {
        report("textEditDialogConfirm");
    }

    /**
     * Both ints go to entrance and tab as decimal text: trackFilterApplied(2, 5) sends "2" and
     * "5".
     */
    public static void trackFilterApplied(int v0, int v1) {
        report("trackFilterApplied", v0, v1);
    }

    public static void trackMagicPause(boolean v0) {
        report("trackMagicPause", v0);
    }

    /**
     * Two booleans: the first goes to entrance and the second to tab, each as "true" or "false".
     */
    public static void trackMagicPlay(boolean v0, boolean v1) {
        report("trackMagicPlay", v0, v1);
    }

    /**
     * Events without parameters carry only their operate id.
     */
    public static void trackMagicSeek() {
        report("trackMagicSeek");
    }

    public static void trackProgressSeek() {
        report("trackProgressSeek");
    }

    public static void trackStickerConfirm() {
        report("trackStickerConfirm");
    }

    public static void trackStickerDetail(String v0) {
        report("trackStickerDetail", v0);
    }

    public static void trackStickerDetailPlayToggle() {
        report("trackStickerDetailPlayToggle");
    }

    public static void trackStickerDetailSeek() {
        report("trackStickerDetailSeek");
    }

    public static void trackTextDetailPause() {
        report("trackTextDetailPause");
    }

    public static void trackTextDetailPlay() {
        report("trackTextDetailPlay");
    }

    /**
     * Like the other play, pause and seek trackers, this sends a bean whose five slots are all
     * null.
     */
    public static void trackTextDetailSeek() {
        report("trackTextDetailSeek");
    }
}
