/*
 * Rebuilds StickerMaterialBean objects through the protected Parcel constructor and allocates
 * typed arrays, serving as the bean's Parcelable CREATOR.
 */
package com.prirorix.imoviemaker.module.resstore.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerMaterialBeanCreator implements Parcelable.Creator<StickerMaterialBean> {
    @Override
    public StickerMaterialBean createFromParcel(Parcel source) {
        return new StickerMaterialBean(source);
    }

    @Override
    public StickerMaterialBean[] newArray(int size) {
        return new StickerMaterialBean[size];
    }
}
