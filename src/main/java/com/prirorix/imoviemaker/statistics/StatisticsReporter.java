/*
 * Static front end that flattens a Statistics101Bean, or a bare operation id with a value, into a
 * nine-field "||"-separated record. It hands that record to StatisticsQueue as type 101, subtype
 * 1, and also remembers recent operation ids.
 */
package com.prirorix.imoviemaker.statistics;

import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

import java.util.Vector;

public class StatisticsReporter {
    private static Vector<String> recentRecords = new Vector<>();

    public static void report(Statistics101Bean statistics101Bean) {
        reportWithCheck(statistics101Bean, false);
    }

    public static void reportOperation(String operateId) {
        report(new Statistics101Bean(operateId));
    }

    public static void reportWithCheck(Statistics101Bean statistics101Bean, boolean isCheck) {
        // Beans with an empty operateId are dropped; operateId must be non-null, since equals is
        // called on it.
        if (statistics101Bean.operateId.equals("")) {
            return;
        }

        // Bean fields left unset are null and appear as the text "null" in the record.
        String rcdKey = buildRecord(1, statistics101Bean.statisticsObject,
                statistics101Bean.operateId, "1",
                statistics101Bean.entrance, statistics101Bean.tab,
                statistics101Bean.location, statistics101Bean.relativeObject, statistics101Bean.remark);
        storeAndSend(statistics101Bean.operateId, rcdKey, isCheck);
    }

    public static void reportCount(String operateId, int count) {
        reportValue(operateId, String.valueOf(count));
    }

    public static void reportValue(String operateId, String operateValue) {
        // The value goes in the entrance slot; e.g. operateId "save" with value "3" yields
        // "1||||save||1||3||||||||".
        String rcdKey = buildRecord(1, "", operateId,
                "1", String.valueOf(operateValue), "", "", "", "");
        storeAndSend(operateId, rcdKey, false);
    }

    private static String buildRecord(int type, String statisticsObject, String operateId,
                                      String eventType, String entrance, String tab,
                                      String location, String relativeObject, String remark) {
        return type + "||" + statisticsObject + "||" + operateId + "||" + eventType + "||" +
                entrance + "||" + tab + "||" + location + "||" + relativeObject + "||" + remark;
    }

    private static void storeAndSend(String opreateId, String rcdKey, boolean isCount) {
        // keeps only the 20 most recent operation ids
        recentRecords.add(opreateId);
        if (recentRecords.size() > 20) {
            recentRecords.remove(0);
        }

        // isCount becomes the checked flag, which lets the event skip the user policy check once
        // the app is initialized.
        StatisticsQueue.enqueue(101, 1, rcdKey, isCount);
    }
}
