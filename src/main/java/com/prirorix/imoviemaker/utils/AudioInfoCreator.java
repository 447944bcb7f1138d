/*
 * Lets the framework rebuild MediaUtil.AudioInfo from a parcel through its parcel constructor, and
 * allocate typed arrays of it.
 */
package com.prirorix.imoviemaker.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioInfoCreator implements Parcelable.Creator<MediaUtil.AudioInfo> {

    @Override
    public MediaUtil.AudioInfo createFromParcel(Parcel in) {
        return new MediaUtil.AudioInfo(in);
    }

    @Override
    public MediaUtil.AudioInfo[] newArray(int size) {
        return new MediaUtil.AudioInfo[size];
    }
}
