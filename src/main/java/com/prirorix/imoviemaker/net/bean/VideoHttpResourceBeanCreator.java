/*
 * Parcelable.Creator behind VideoHttpResourceBean.CREATOR; it rebuilds resources through the
 * Parcel constructor and sizes arrays for typed reads.
 */
package com.prirorix.imoviemaker.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoHttpResourceBeanCreator implements Parcelable.Creator<VideoHttpResourceBean> {
    @Override
    public VideoHttpResourceBean createFromParcel(Parcel source) {
        return new VideoHttpResourceBean(source);
    }

    @Override
    public VideoHttpResourceBean[] newArray(int size) {
        return new VideoHttpResourceBean[size];
    }
}
