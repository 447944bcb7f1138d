/*
 * Rebuilds MusicCategoryBean objects from a Parcel by calling its protected Parcel constructor,
 * and makes typed arrays for the Parcelable machinery.
 */
package com.prirorix.imoviemaker.module.edit.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicCategoryCreator implements Parcelable.Creator<MusicCategoryBean> {
    @Override
    public MusicCategoryBean createFromParcel(Parcel source) {
        return new MusicCategoryBean(source);
    }

    @Override
    public MusicCategoryBean[] newArray(int size) {
        return new MusicCategoryBean[size];
    }
}
