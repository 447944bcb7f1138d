/*
 * Holds one media item's path, uri, type, date and duration for the picker, together with its
 * multi-select mark and a cached check of whether the device can decode it. Equality and hashing
 * use the path only, and compareTo orders by date, newest first. Parceling writes and reads the
 * fields in one fixed order. The codec check is not parceled, so a restored bean runs it again on
 * first use.
 */
package com.prirorix.imoviemaker.module.home;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.format.TimeUtils;

/**
 * One video (type 4) or photo (type 0) of the media lists. Beans are equal when their paths are,
 * and sort newest first.
 */
public class ThumbnailBean implements Parcelable, Comparable<ThumbnailBean> {
    public static final Parcelable.Creator<ThumbnailBean> CREATOR = new ThumbnailBeanCreator();

    private String path;
    private Uri uri;
    private int type;
    private long date;
    private long duration;
    private boolean multiSelected;
    /**
     * Boxed so that null means not yet checked; isCanSelect fills it on the first call for a
     * video.
     */
    private Boolean canSelect;

    public ThumbnailBean() {
    }

    /**
     * Reads in exactly writeToParcel's order: path, uri, type, date, duration, then the select
     * mark as a byte. A change to one side must be made to the other.
     */
    ThumbnailBean(Parcel in) {
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        type = in.readInt();
        date = in.readLong();
        duration = in.readLong();
        multiSelected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * "mm:ss" for a video, "" for a photo.
     */
    public String getDurationText() {
        // The duration is cast to int before formatting; a photo skips formatting and gets an
        // empty text.
        return type == 4 ? TimeUtils.formatDuration((int) duration) : "";
    }

    public boolean isMultiSelected() {
        return multiSelected;
    }

    public void setMultiSelected(boolean multiSelected) {
        this.multiSelected = multiSelected;
    }

    /**
     * A photo can always be selected; a video only when the device's codecs handle its size
     * (read once, then kept).
     */
    public boolean isCanSelect() {
        if (type != 4) {
            return true;
        }
        if (canSelect == null) {
            // The size read and the codec check run once per bean; later calls return the kept
            // answer.
            MediaUtil.VideoInfo info = MediaUtil.getVideoInfo(path);
            canSelect = MediaUtil.isCodecSizeSupported(info.getWidth(), info.getHeight());
        }
        return canSelect;
    }

    @Override
    public int compareTo(ThumbnailBean other) {
        // The arguments are swapped to sort newest first: dates 200 and 100 put the bean dated 200
        // first. Long.compare avoids the overflow that subtracting two longs could hit.
        return Long.compare(other.date, date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThumbnailBean && TextUtils.equals(path, ((ThumbnailBean) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: two beans with null paths are equal, and both hash to 0.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeInt(type);
        dest.writeLong(date);
        dest.writeLong(duration);
        dest.writeByte((byte) (multiSelected ? 1 : 0));
    }
}
