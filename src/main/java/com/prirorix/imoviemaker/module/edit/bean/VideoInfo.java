/*
 * Holds one video file's path, duration, modified time, a short date-time text, file name and an
 * optional thumbnail with its path, and sends them through a Parcel. The path constructor reads
 * the duration with MediaUtil, takes the name after the last separator and formats the file's
 * last-modified time in the default locale. writeToParcel and the Parcel constructor must keep the
 * same field order, because fields are read back by position.
 */
package com.prirorix.imoviemaker.module.edit.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.prirorix.imoviemaker.utils.MediaUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;

public class VideoInfo implements Parcelable {
    private String path;
    private long duration;
    private long lastModified;
    private String dateText;
    private String fileName;

    private Bitmap thumbnail;
    private String thumbnailPath;

    public VideoInfo(String path) {
        this.path = path;
        this.duration = MediaUtil.readDuration(path);

        try {
            // For "/sdcard/a.mp4" the split gives "", "sdcard", "a.mp4", so the name is "a.mp4". A
            // path of only separators gives an empty array, which makes the index throw and falls
            // back to the whole path.
            String[] tmp = path.split(File.separator);
            this.fileName = tmp[tmp.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            this.fileName = path;
        }

        // File.lastModified returns 0 for a missing or unreadable file, so dateText then shows the
        // time-zero date.
        this.lastModified = new File(path).lastModified();
        this.dateText = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT, Locale.getDefault()).format(lastModified);
    }


    /**
     * Get the path of video source file.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeLong(lastModified);
        dest.writeString(dateText);
        dest.writeString(fileName);
        // The bitmap is written whole next to its path; writeParcelable also accepts a null
        // thumbnail.
        dest.writeParcelable(thumbnail, flags);
        dest.writeString(thumbnailPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through the Parcel constructor, which reads stored values and does not call
     * MediaUtil or touch the file.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };


    protected VideoInfo(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        lastModified = in.readLong();
        dateText = in.readString();
        fileName = in.readString();
        // Bitmap's class loader is passed so the parcelled thumbnail can be rebuilt.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        thumbnailPath = in.readString();
    }

}
