/*
 * Rebuilds MediaUtil.VideoInfo from a Parcel through its Parcel constructor, which must read
 * fields in the order the object writes them; newArray sizes arrays for Parcel.
 */
package com.prirorix.imoviemaker.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoInfoCreator implements Parcelable.Creator<MediaUtil.VideoInfo> {

    @Override
    public MediaUtil.VideoInfo createFromParcel(Parcel in) {
        return new MediaUtil.VideoInfo(in);
    }

    @Override
    public MediaUtil.VideoInfo[] newArray(int size) {
        return new MediaUtil.VideoInfo[size];
    }
}
