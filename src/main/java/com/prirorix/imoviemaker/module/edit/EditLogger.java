/*
 * Static entry points that the edit page calls to record events, each forwarding to one of three
 * back ends: StatisticsReporter (an operation name, a count or a Statistics101Bean),
 * StatisticsHelper (an event name, optionally with a parameter map) or EditStatistics (a name
 * followed by values). The class keeps no state, so calls are independent and may come in any
 * order. The numbered reportStatN methods return at once without touching their arguments. Each
 * named method builds exactly one event and calls its back end directly.
 */
package com.prirorix.imoviemaker.module.edit;

import android.util.Pair;

import com.prirorix.imoviemaker.statistics.StatisticsHelper;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;

import java.util.HashMap;

/**
 * 编辑页统计上报，其中 reportStat 系列为空实现
 */
public class EditLogger {
    /**
     * Calling any reportStatN records nothing, whatever the arguments, including null. Event data
     * has to go through the named methods further down.
     */
    public static void reportStat1() {

    }

    public static void reportStat2(String s) {

    }

    public static void reportStat3() {

    }

    public static void reportStat4(String s) {

    }

    public static void reportStat5() {

    }

    public static void reportStat6(String s) {

    }

    public static void reportStat7() {

    }

    public static void reportStat8(String s) {

    }

    public static void reportStat9() {

    }

    public static void reportStat10(String s) {

    }

    public static void reportStat11() {

    }

    public static void reportStat12() {

    }

    public static void reportStat13() {

    }

    public static void reportStat14() {

    }

    public static void reportStat15() {

    }

    public static void reportStat16() {

    }

    public static void reportStat17() {

    }

    public static void reportStat18(float v) {

    }

    public static void reportStat19(float v, String v1, String v2, String v3) {

    }

    public static void reportStat20(int v) {

    }

    public static void reportStat21(int i, int i1) {

    }

    public static void reportStat22(long v, long v1, int v2) {

    }

    /**
     * Takes the same scale type and crop ratio that reportRatioLeave receives as a Pair, but only
     * reportRatioLeave turns them into a reported label.
     */
    public static void reportStat23(GPUImageScaleType type, VideoCropRatio ratio) {

    }

    public static void reportStat24(String s) {
    }

    public static void reportStat25(String s, float v) {

    }

    public static void reportStat26(String s, float v, String s1) {

    }

    public static void reportStat27(String name, int extra) {
    }

    public static void reportStat28(String name, int count, float value, long extra) {
    }

    public static void reportStat29(String s, int extra1, int extra2, int extra3) {
    }

    public static void reportStat30(String s, String extra1, float extra2, String extra3) {
    }

    public static void reportStat31(String s, String extra1, String extra2) {
    }

    public static void reportStat32(String s, String extra1, String extra2, String s1) {
    }

    public static void reportStat33(String s, String extra1, String s1, boolean extra2, String s2) {
    }

    public static void reportStat34(String s, String extra1, boolean extra2) {
    }

    public static void reportStat35(String s, String extra1, boolean extra2, String s1) {
    }

    public static void reportStat36(String s, boolean extra) {
    }

    public static void reportStat37() {
    }

    public static void reportStat38(float v) {
    }

    public static void reportStat39(int v) {
    }

    public static void reportStat40(int v, int v1) {
    }

    public static void reportStat41(String s) {
    }

    public static void reportStat42(String s, float v) {
    }

    public static void reportStat43(String s, int v) {
    }

    public static void reportStat44(String s, String v) {
    }

    public static void reportStat45(String s, String v, float v1, String extra) {
    }

    public static void reportStat46(String s, String v, String extra) {
    }


    public static void reportStat47(String s, String v, String extra, String extra1) {

    }

    public static void reportStat48(String s, String v, boolean b) {

    }

    public static void reportStat49(boolean b) {

    }

    public static void reportStat50() {

    }

    public static void reportStat51(int i) {

    }

    public static void reportStat52(String s) {

    }

    public static void reportStat53(String s, String s1) {

    }

    public static void reportStat54(String s, String s1, String s2) {

    }

    public static void reportStat55(String s, String s1, String s2, String s3) {

    }

    public static void reportStat56(String s, String s1, boolean b) {

    }

    public static void reportStat57() {

    }

    public static void reportStat58(int i) {

    }

    public static void reportStat59(String s) {

    }

    public static void reportStat60(String s, String s1) {

    }

    public static void reportStat61(String s, String s1, String s2) {

    }

    public static void reportStat62(String s, String s1, String s2, String s3) {

    }

    public static void reportStat63(String s, String s1, boolean b) {

    }

    public static void reportStat64() {

    }

    public static void reportStat65(int i) {

    }

    public static void reportStat66(String s) {

    }

    public static void reportStat67(String s, String s1) {

    }

    public static void reportStat68(String s, String s1, String s2) {

    }

    public static void reportStat69(String s, String s1, boolean b) {

    }

    public static void reportStat70() {

    }

    public static void reportStat71(String s) {

    }

    public static void reportStat72(String s, String s1) {

    }

    public static void reportStat73(String s, String s1, String s2) {

    }

    public static void reportStat74() {

    }

    public static void reportStat75(String s) {

    }

    public static void reportStat76(String s, String s1) {

    }

    public static void reportStat77(int i) {

    }

    public static void reportStat78(String s) {

    }

    public static void reportStat79(String s, String s1) {

    }

    public static void reportStat80(String s, String s1, String s2) {

    }

    public static void reportStat81() {

    }

    public static void reportStat82(int i) {

    }

    public static void reportStat83(String s) {

    }

    public static void reportStat84(String s, String s1) {

    }

    public static void reportStat85(String s, String s1, String s2) {

    }

    public static void reportStat86(int i) {

    }

    public static void reportStat87(String s) {

    }

    public static void reportStat88(String s, String s1) {

    }

    public static void reportStat89(String s, String s1, String s2) {

    }

    public static void reportStat90() {

    }

    public static void reportStat91(String s) {

    }

    public static void reportStat92(String s, String s1) {

    }

    public static void reportStat93() {

    }

    public static void reportStat94(String s) {

    }

    public static void reportStat95(String s, String s1) {

    }

    public static void reportStat96() {

    }

    public static void reportStat97(String s) {

    }

    public static void reportStat98(String s, String s1) {

    }

    public static void reportStat99() {

    }

    public static void reportStat100(String s) {

    }

    public static void reportStat101(String s, String s1) {

    }

    public static void reportStat102() {

    }

    public static void reportStat103(String s) {

    }

    public static void reportStat104(String s, String s1) {

    }

    public static void reportStat105() {

    }

    public static void reportStat106(String s) {

    }

    public static void reportStat107(String s, String s1) {

    }

    public static void reportStat108() {

    }

    public static void reportStat109(String s) {

    }

    public static void reportStat110() {

    }

    public static void reportStat111(String s) {

    }

    public static void reportStat112() {

    }

    public static void reportStat113(String s) {

    }

    public static void reportStat114() {

    }

    public static void reportStat115(String s) {

    }

    public static void reportStat116() {

    }

    public static void reportStat117(String s) {

    }

    public static void reportStat118() {

    }

    public static void reportStat119(String s) {

    }

    public static void reportStat120() {

    }

    public static void reportStat121(String s) {

    }

    public static void reportStat122() {

    }

    public static void reportStat123(String s) {

    }

    public static void reportStat124() {

    }

    public static void reportStat125(String s) {

    }

    public static void reportStat126() {

    }

    public static void reportStat127(String s) {

    }

    /**
     * 编辑页黑魔法播放
     */
    public static void reportMagicPlay(boolean isGuide, boolean isDouble) {
        if (isGuide) {
            // The two branches use different reporter calls. A guide play goes out as a bare
            // operation name, and a normal play as a Statistics101Bean built from the event id
            // alone.
            StatisticsReporter.reportOperation("c000_gui_magic_play");
        } else {
            StatisticsReporter.report(new Statistics101Bean("c000_magic_play"));
        }
    }

    /**
     * 裁剪界面取消
     */
    public static void reportCropCancel(int count) {
        // Goes out through StatisticsHelper as a plain named event, unlike the trim cancel, which
        // goes through StatisticsReporter together with a count.
        StatisticsHelper.logEvent("editor_crop_cancel");
    }

    /**
     * 修剪界面取消
     */
    public static void reportTrimCancel(int count) {
        // count is forwarded unchanged. No range check is made here, so zero or negative counts
        // reach the reporter as given.
        StatisticsReporter.reportCount("c000_edit_trim_can_pop", count);
    }

    /**
     * 分段添加
     */
    public static void reportClipAdd() {
        // Clip add and clip delete are two separate events with no parameters.
        StatisticsHelper.logEvent("editor_clip_add");
    }

    /**
     * 分段删除
     */
    public static void reportClipDelete() {
        StatisticsHelper.logEvent("editor_clip_delete");
    }

    /**
     * 编辑界面bgm
     */
    public static void reportBgmEdit(String tab, String name, String ext) {
        // A new map is built for each call, so events never share parameters. name is stored as
        // given, and a null name becomes a null value, which HashMap accepts.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);

        StatisticsHelper.logEventWithMap("bgm_edit_cli", params);
    }

    /**
     * 编辑页黑魔法暂停
     */
    public static void reportMagicPause(boolean isGuide) {
        if (isGuide) {
            // Unlike reportMagicPlay, both branches use reportOperation and differ only in the gui
            // prefix of the operation name.
            StatisticsReporter.reportOperation("c000_gui_magic_pause");
        } else {
            StatisticsReporter.reportOperation("c000_magic_pause");
        }
    }

    /**
     * 离开比例编辑时上报所选的缩放方式与比例；
     * fit/full 下未列出的比例上报 null，其他缩放方式上报 "original"
     */
    public static void reportRatioLeave(Pair<GPUImageScaleType, VideoCropRatio> value, String tab) {
        // value and value.first must be non-null, because switching on a null enum throws
        // NullPointerException. value.second is switched on only for FULL and FIT, so it must be
        // non-null in those two cases.
        Statistics101Bean bean = new Statistics101Bean("c000_edit_ratio_leave");
        // The default survives only when the scale type is neither FULL nor FIT. In that case, for
        // example, a YOU_TUBE ratio still reports "original".
        String e = "original";
        switch (value.first) {
            case FULL:
                // Labels are built as ratio*mode. For example, (FULL, YOU_TUBE) gives "16:9*full"
                // and (FIT, INS_A) gives "4:5*fit".
                switch (value.second) {
                    case INS_RECT:
                        e = "1:1*full";
                        break;
                    case INS_A:
                        e = "4:5*full";
                        break;
                    case YOU_TUBE:
                        e = "16:9*full";
                        break;
                    case MUSICALLY:
                        e = "9:16*full";
                        break;
                    default:
                        // Any other ratio under FULL or FIT replaces the default with null, so
                        // those exits carry no entrance rather than "original".
                        e = null;
                        break;
                }
                break;
            case FIT:
                switch (value.second) {
                    case INS_RECT:
                        e = "1:1*fit";
                        break;
                    case INS_A:
                        e = "4:5*fit";
                        break;
                    case YOU_TUBE:
                        e = "16:9*fit";
                        break;
                    case MUSICALLY:
                        e = "9:16*fit";
                        break;
                    default:
                        e = null;
                        break;
                }
                break;
            default:
                break;
        }
        // The label travels in the bean's entrance field and the caller's tab in its tab field;
        // either may be null.
        bean.entrance = e;
        bean.tab = tab;
        StatisticsReporter.report(bean);
    }

    /**
     * bgm点击
     */
    public static void reportBgmClick(String name, String extra) {
        HashMap<String, Object> params = new HashMap<>();
        // Same one-entry map as reportBgmEdit, sent under bgm_cli instead of bgm_edit_cli.
        params.put("name", name);

        StatisticsHelper.logEventWithMap("bgm_cli", params);
    }

    /**
     * 进入编辑页
     */
    public static void logEnter(String entrance, int guiUserFrom) {
        // Each log* method passes a string equal to its own name as the first argument to
        // EditStatistics.report, followed by its parameters in declaration order. Keep that string
        // in step if a method is renamed.
        EditStatistics.report("logEnter", entrance, guiUserFrom);
    }

    /**
     * 离开编辑页
     */
    public static void logExit(String entrance, String way) {
        // The same entrance value given to logEnter is expected here, so enter and exit can be
        // matched.
        EditStatistics.report("logExit", entrance, way);
    }

    /**
     * 编辑时长（秒）
     */
    public static void logEditDuration(float seconds) {
        // seconds is passed on as a float, with no rounding or unit change here.
        EditStatistics.report("logEditDuration", seconds);
    }

    public static void logSaveSuccess(String resolution, String costMs) {
        // resolution and costMs arrive already as strings, so their format is decided by the
        // caller.
        EditStatistics.report("logSaveSuccess", resolution, costMs);
    }

    public static void logSaveCancel(String resolution, String costMs, String progress, String reason) {
        // Same leading values as logSaveSuccess, with progress and reason appended.
        EditStatistics.report("logSaveCancel", resolution, costMs, progress, reason);
    }

    public static void logDurationConfirm(String seconds, boolean applyToAll) {
        // applyToAll is sent alongside the chosen duration text.
        EditStatistics.report("logDurationConfirm", seconds, applyToAll);
    }

    public static void logDurationPlay() {
        // logDurationPlay and logDurationStop form a parameterless pair around a duration preview.
        EditStatistics.report("logDurationPlay");
    }

    public static void logDurationStop() {
        EditStatistics.report("logDurationStop");
    }

    public static void logFilterIntensity(int intensity) {
        // intensity is forwarded as the raw int, with no clamping.
        EditStatistics.report("logFilterIntensity", intensity);
    }

    public static void logMagicDownloadStart(String id, String name) {
        // Download start and success carry id and name, while a failure below carries only its
        // code.
        EditStatistics.report("logMagicDownloadStart", id, name);
    }

    public static void logMagicDownloadSuccess(String id, String name, String costMs, String result) {
        EditStatistics.report("logMagicDownloadSuccess", id, name, costMs, result);
    }

    public static void logMagicDownloadFail(String code) {
        EditStatistics.report("logMagicDownloadFail", code);
    }
}
