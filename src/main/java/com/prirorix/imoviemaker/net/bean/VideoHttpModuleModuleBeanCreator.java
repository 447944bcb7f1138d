/*
 * Parcelable.Creator behind VideoHttpModuleModuleBean.CREATOR; it rebuilds beans through the
 * Parcel constructor and sizes arrays for typed reads.
 */
package com.prirorix.imoviemaker.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoHttpModuleModuleBeanCreator implements Parcelable.Creator<VideoHttpModuleModuleBean> {
    @Override
    public VideoHttpModuleModuleBean createFromParcel(Parcel in) {
        return new VideoHttpModuleModuleBean(in);
    }

    @Override
    public VideoHttpModuleModuleBean[] newArray(int size) {
        return new VideoHttpModuleModuleBean[size];
    }
}
