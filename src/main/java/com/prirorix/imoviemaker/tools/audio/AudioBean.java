/*
 * Holds the metadata of one audio file as public fields, plus a cached text form of its duration.
 * Two beans are equal when their fileUrl strings match, and hashCode uses only fileUrl, so a set
 * or map keeps one entry per path whatever the other fields hold.
 */
package com.prirorix.imoviemaker.tools.audio;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class AudioBean implements Serializable {

    /**
     * 文件的id
     */
    public long id;
    /**
     * 文件的文件名
     */
    public String fileName;
    /**
     * 文件的标题
     */
    public String title;
    /**
     * 文件的时长
     */

    public long duration;
    /**
     * 文件的艺术家
     */
    public String artist;
    /**
     * 文件的唱片集
     */
    public String album;
    /**
     * 文件的发行年份
     */
    public String year;
    /**
     * 文件的MIME类型
     */
    public String mime;
    /**
     * 文件的大小
     */
    public String size;
    /**
     * 文件的路径
     */
    public String fileUrl;

    public boolean isPlaying; //是否正在播放

    public boolean mIsSelected; //是否选中

    /**
     * Filled on the first call to getDurationInTimeFormat and returned unchanged afterwards, so
     * setting duration after that call does not change the text.
     */
    private String durationText; //时长


    @Override
    public int hashCode() {
        // The hash depends on fileUrl alone, matching equals.
        return fileUrl == null ? 0 : fileUrl.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { //判断null
            return false;
        }
        if (obj == this) { //判断此对象是否等于自身
            return true;
        }
        // TextUtils.equals also counts two null fileUrl values as equal.
        return (obj instanceof AudioBean) && TextUtils.equals(((AudioBean) obj).fileUrl, fileUrl);
    }

    public String getDurationInTimeFormat() {
        if (durationText == null) {
            durationText = formatDuration();
        }
        return durationText;
    }

    private String formatDuration() {
        // Minutes and seconds are remainders after whole hours and whole minutes: 3,725,000 ms
        // gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds.
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes
                (TimeUnit.MILLISECONDS.toHours(duration));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));

        if (hours != 0) {
            // %2d pads with a space rather than a zero, so the example above prints " 1: 2:05".
            return String.format("%2d:%2d:%02d", hours, minutes, seconds);
        } else if (minutes == 0 && seconds == 0) {
            // A duration under one second, such as 400 ms, rounds down to 0 minutes and 0 seconds
            // and is shown as one second instead.
            return "00:01";
        } else {
            // 65,000 ms gives "01:05".
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public String toString() {
        return "AudioBean{" +
                "id=" + id +
                ", fileName='" + fileName + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", year='" + year + '\'' +
                ", mime='" + mime + '\'' +
                ", size='" + size + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", isPlaying=" + isPlaying +
                '}';
    }

    public String getTitle() {
        return title;
    }

}
