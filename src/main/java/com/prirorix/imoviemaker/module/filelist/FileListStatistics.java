/*
 * Static helpers that forward file-list screen events to the app's statistics classes.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.statistics.StatisticsHelper;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

import java.util.HashMap;

public class FileListStatistics {
    public static int TYPE_PHOTO = 1;
    public static int TYPE_VIDEO = 2;
    public static int TYPE_ALL = 3;
    public static int CLOSE_FROM_BACK_KEY = 4;
    public static int CLOSE_FROM_TITLE = 5;

    /**
     * Reporting failures are printed and swallowed, so callers never see them.
     */
    public static void logEvent(String id) {
        try {
            StatisticsReporter.reportOperation(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEventValue(String id, int entrance) {
        try {
            Statistics101Bean statistics101Bean = new Statistics101Bean(id);
            // entrance is sent as its decimal string, so 3 goes out as "3".
            statistics101Bean.entrance = String.valueOf(entrance);
            StatisticsReporter.report(statistics101Bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two events with one map: the video count, then, after clearing, the image count under
     * the same size key.
     */
    public static void reportListSizes(int allSize, int videoSize, int imageSize, long costTime) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("size", videoSize);
        StatisticsHelper.logEventWithMap("libpage_video_yes", hashMap);

        hashMap.clear();
        hashMap.put("size", imageSize);
        StatisticsHelper.logEventWithMap("libpage_photo_yes", hashMap);
    }

    public static void reportBackPressed(int tabIndex) {
        // Tab 1 reports the photo back event; any other index reports the video one.
        if (tabIndex == 1) {
            StatisticsHelper.logEvent("libpage_photo_back");
            return;
        }
        StatisticsHelper.logEvent("ibpage_video_back");
    }
}
