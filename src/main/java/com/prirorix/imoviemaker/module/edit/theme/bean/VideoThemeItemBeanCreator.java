/*
 * Rebuilds VideoThemeItemBean objects from a Parcel through the bean's Parcel constructor and
 * creates typed arrays of them for Android's Parcelable mechanism.
 */
package com.prirorix.imoviemaker.module.edit.theme.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoThemeItemBeanCreator implements Parcelable.Creator<VideoThemeItemBean> {
    VideoThemeItemBeanCreator() {
    }

    @Override
    public VideoThemeItemBean createFromParcel(Parcel source) {
        return new VideoThemeItemBean(source);
    }

    @Override
    public VideoThemeItemBean[] newArray(int size) {
        return new VideoThemeItemBean[size];
    }
}
