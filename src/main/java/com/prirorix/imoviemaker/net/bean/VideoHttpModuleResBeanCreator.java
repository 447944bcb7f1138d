/*
 * Parcelable.Creator behind VideoHttpModuleResBean.CREATOR; it rebuilds items through the Parcel
 * constructor and sizes arrays for typed reads.
 */
package com.prirorix.imoviemaker.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoHttpModuleResBeanCreator implements Parcelable.Creator<VideoHttpModuleResBean> {
    @Override
    public VideoHttpModuleResBean createFromParcel(Parcel in) {
        return new VideoHttpModuleResBean(in);
    }

    @Override
    public VideoHttpModuleResBean[] newArray(int size) {
        return new VideoHttpModuleResBean[size];
    }
}
