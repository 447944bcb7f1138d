/*
 * Wraps home-screen analytics in static helpers. Most build a Statistics101Bean named with a fixed
 * event code, optionally fill its entrance field, and pass it to StatisticsReporter.report. The
 * last three skip the bean and send only the event code through reportOperation. No method keeps
 * state, so they can be called in any order.
 */
package com.prirorix.imoviemaker.module.home;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

public class HomeStats {
    public static void reportActiveOpen(int activeLaunchState) {
        Statistics101Bean bean = new Statistics101Bean("f000_active_open_app");
        // Ints are sent as decimal text, so a launch state of 3 becomes "3".
        bean.entrance = String.valueOf(activeLaunchState);
        StatisticsReporter.report(bean);
    }

    public static void reportOpenHomepage(int openCount) {
        Statistics101Bean bean = new Statistics101Bean("f000_open_hp");
        bean.entrance = String.valueOf(openCount);
        StatisticsReporter.report(bean);
    }

    public static void reportOptionRateUsGui(String option) {
        Statistics101Bean bean = new Statistics101Bean("f000_option_rate_usgui");
        // The option string is stored as given, with no conversion.
        bean.entrance = option;
        StatisticsReporter.report(bean);
    }

    public static void reportSettings() {
        // Sends a bean with no entrance value set.
        Statistics101Bean bean = new Statistics101Bean("c000_settings");
        StatisticsReporter.report(bean);
    }

    public static void reportUnlockRate(boolean success) {
        Statistics101Bean bean = new Statistics101Bean("f000_unlock_rate");
        // Booleans map to "1" for true and "2" for false, and the other two boolean unlock-rate
        // reporters use the same encoding.
        bean.entrance = success ? "1" : "2";
        StatisticsReporter.report(bean);
    }

    public static void reportOptionRateGui(String status) {
        Statistics101Bean bean = new Statistics101Bean("f000_option_rate_gui");
        bean.entrance = status;
        StatisticsReporter.report(bean);
    }

    public static void reportUnlockRateGui(boolean success) {
        Statistics101Bean bean = new Statistics101Bean("c000_unlock_rate_gui");
        bean.entrance = success ? "1" : "2";
        StatisticsReporter.report(bean);
    }

    public static void reportTextUnlockRate(String entrance) {
        Statistics101Bean bean = new Statistics101Bean("t000_unlock_rate");
        bean.entrance = entrance;
        StatisticsReporter.report(bean);
    }

    public static void reportUnlockRateCommon(boolean success) {
        Statistics101Bean bean = new Statistics101Bean("c000_unlock_rate");
        bean.entrance = success ? "1" : "2";
        StatisticsReporter.report(bean);
    }

    public static void reportHpRatioEnter() {
        StatisticsReporter.reportOperation("c000_hp_ratio_ent");
    }

    public static void reportHpShoot() {
        StatisticsReporter.reportOperation("c000_hp_shoot");
    }

    public static void reportHpEdit() {
        StatisticsReporter.reportOperation("c000_hp_edit");
    }
}
