/*
 * Builds VideoPhotoFolderBean objects from a Parcel through the bean's protected Parcel
 * constructor, and makes arrays of them; it serves as the bean's CREATOR.
 */
package com.prirorix.imoviemaker.module.filelist.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoPhotoFolderBeanCreator implements Parcelable.Creator<VideoPhotoFolderBean> {
    @Override
    public VideoPhotoFolderBean createFromParcel(Parcel source) {
        return new VideoPhotoFolderBean(source);
    }

    @Override
    public VideoPhotoFolderBean[] newArray(int size) {
        return new VideoPhotoFolderBean[size];
    }
}
