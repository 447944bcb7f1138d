/*
 * Builds Statistics101Bean events for the save and share screens and passes each to
 * StatisticsReporter. Each method fixes the event name and fills entrance, tab or location from
 * its arguments; two of them also write the bean to the log first.
 */
package com.prirorix.imoviemaker.module.share;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.utils.log.Logger;

/**
 * 分享界面相关的统计
 */
public class ShareStats {

    /**
     * 视频保存成功
     */
    public static void reportSaveSuccess(long projectId, double duration, String entrance) {
        Statistics101Bean bean = new Statistics101Bean("a000_save_succ");
        // The project id becomes the entrance string and the entrance argument goes into tab.
        bean.entrance = projectId + "";
        bean.tab = entrance;
        Logger.log("MYJ", "uploadSaveSuccess: " + bean);
        StatisticsReporter.report(bean);
    }

    /**
     * 退出保存界面
     */
    public static void reportSaveExit(long projectId, long duration) {
        Statistics101Bean bean = new Statistics101Bean("c000_save_exit");
        // Joins id and duration with ";", e.g. 42 and 1500 become "42;1500".
        bean.entrance = projectId + ";" + duration;
        Logger.log("MYJ", "uploadSaveReturn: " + bean);
        StatisticsReporter.report(bean);
    }

    /**
     * 二次编辑视频
     */
    public static void reportSaveReedit() {
        // Sent through reportOperation with only the event name and no bean fields.
        StatisticsReporter.reportOperation("c000_save_reedit");
    }

    /**
     * 保存完成
     */
    public static void reportSaveDone(int projectId) {
        Statistics101Bean bean = new Statistics101Bean("c000_save_done");
        // The event carries its name only; no fields are filled.
        StatisticsReporter.report(bean);
    }

    /**
     * 分享统计
     */
    public static void reportSaveShare(String entrance) {
        Statistics101Bean bean = new Statistics101Bean("c000_save_share");
        bean.entrance = entrance;
        StatisticsReporter.report(bean);
    }

    /**
     * 点击分享应用
     *
     * @param entrance 分享应用包名
     * @param tab 分享应用名称
     */
    public static void reportSharePlatform(String entrance, String tab) {
        // Shares the event name with reportSaveShare; this one also sets tab, filled with the app
        // label.
        Statistics101Bean bean = new Statistics101Bean("c000_save_share");
        bean.entrance = entrance;
        bean.tab = tab;
        StatisticsReporter.report(bean);
    }

    /**
     * 主题保存
     */
    public static void reportThemeSave(long id, String entrance, String location) {
        Statistics101Bean bean = new Statistics101Bean("c000_edit_theme_save");
        // The theme id becomes entrance, with entrance and location stored in tab and location.
        bean.entrance = id + "";
        bean.tab = entrance;
        bean.location = location;
        StatisticsReporter.report(bean);
    }

    /**
     * 通过主题分享
     */
    public static void reportThemeShare(long id, String entrance) {
        Statistics101Bean bean = new Statistics101Bean("c000_save_theme_share");
        // ShareAdapter calls this with the selected theme's id and name, so tab holds the theme
        // name.
        bean.entrance = id + "";
        bean.tab = entrance;
        StatisticsReporter.report(bean);
    }
}
