/*
 * A Parcelable creator that rebuilds a ThumbnailBean through its Parcel constructor and allocates
 * ThumbnailBean arrays of the requested size.
 */
package com.prirorix.imoviemaker.module.home;

import android.os.Parcel;
import android.os.Parcelable;

final class ThumbnailBeanCreator implements Parcelable.Creator<ThumbnailBean> {
    @Override
    public ThumbnailBean createFromParcel(Parcel in) {
        return new ThumbnailBean(in);
    }

    @Override
    public ThumbnailBean[] newArray(int size) {
        return new ThumbnailBean[size];
    }
}
