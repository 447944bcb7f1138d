/*
 * Parcelable record for one downloadable music item: five strings plus selection, pending-download
 * and progress state. writeToParcel and the Parcel constructor must use the same field order, and
 * CREATOR links Android's unparceling to that constructor through DownloadMusicItemCreator.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载音乐 item 的 Bean
 */

public class EditMusicCategoryAdapter$DownloadMusicItemBean implements Parcelable {

    public String id;
    public String name;
    public String url;
    public String localPath;
    public String type;

    // default false, 是否选中
    public boolean selected;

    // default false, 是否等待下载
    public boolean pendingDownload;

    // default 0, 下载进度
    public int downloadProgress = 0;

    /**
     * Leaves every string null, both flags false and progress at 0.
     */
    public EditMusicCategoryAdapter$DownloadMusicItemBean() {
    }

    @Override
    public String toString() {
        // The labels use m-prefixed names that differ from the field names, so log text will not
        // match the code's identifiers.
        return "DownloadMusicItemBean{" +
                "mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                ", mUrl='" + url + '\'' +
                ", mLocalPath='" + localPath + '\'' +
                ", mType='" + type + '\'' +
                ", mSelected=" + selected +
                ", mPendingDownload=" + pendingDownload +
                ", mDownloadProgress=" + downloadProgress +
                '}';
    }

    /* parcelable 方法实现 */

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are contained.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the wire format: five strings, two flag bytes, then progress; the Parcel
        // constructor must read in exactly this order or the values shift.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.localPath);
        dest.writeString(this.type);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pendingDownload ? (byte) 1 : (byte) 0);
        dest.writeInt(this.downloadProgress);
    }

    protected EditMusicCategoryAdapter$DownloadMusicItemBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.localPath = in.readString();
        this.type = in.readString();
        // Any nonzero byte reads back as true.
        this.selected = in.readByte() != 0;
        this.pendingDownload = in.readByte() != 0;
        this.downloadProgress = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR when it unparcels the type.
     */
    public static final Parcelable.Creator<EditMusicCategoryAdapter$DownloadMusicItemBean> CREATOR = new DownloadMusicItemCreator();
}
