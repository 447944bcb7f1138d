/*
 * Static wrappers that send super power analytics events through StatisticsReporter. Each wrapper
 * catches and prints any exception, so reporting failures never reach the caller.
 */
package com.prirorix.imoviemaker.module.superpower;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

public class SuperPowerStatistics {

    public static void reportEvent(String eventId) {
        try {
            StatisticsReporter.reportOperation(eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportEventWithValue(String eventId, String pageFrom, long value) {
        try {
            Statistics101Bean eventBean = new Statistics101Bean(eventId);
            eventBean.entrance = pageFrom;
            // The page goes into entrance and the numeric value into tab as text, for example 3
            // becomes "3".
            eventBean.tab = String.valueOf(value);
            StatisticsReporter.report(eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportEventWithRatio(String eventId, String pageFrom, long tabIndex, float ratio) {
        try {
            Statistics101Bean eventBean = new Statistics101Bean(eventId);
            eventBean.entrance = pageFrom;
            eventBean.tab = String.valueOf(tabIndex);
            // Here tab carries the index, while location carries the ratio as text, for example
            // 0.5f becomes "0.5".
            eventBean.location = String.valueOf(ratio);
            StatisticsReporter.report(eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEventFlag(String eventId, boolean flag) {
        try {
            Statistics101Bean eventBean = new Statistics101Bean(eventId);
            // The flag is encoded in entrance as "1" for true and "2" for false.
            eventBean.entrance = flag ? "1" : "2";
            StatisticsReporter.report(eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
