/*
 * Rebuilds MusicItemBean objects from a Parcel through its protected Parcel constructor and
 * creates typed arrays of the requested size.
 */
package com.prirorix.imoviemaker.module.edit.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicItemCreator implements Parcelable.Creator<MusicItemBean> {
    @Override
    public MusicItemBean createFromParcel(Parcel source) {
        return new MusicItemBean(source);
    }

    @Override
    public MusicItemBean[] newArray(int size) {
        return new MusicItemBean[size];
    }
}
