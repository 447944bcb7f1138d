/*
 * Rebuilds MagicMaterialBean objects through the protected Parcel constructor and allocates typed
 * arrays, serving as the bean's Parcelable CREATOR.
 */
package com.prirorix.imoviemaker.module.resstore.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MagicMaterialBeanCreator implements Parcelable.Creator<MagicMaterialBean> {
    @Override
    public MagicMaterialBean createFromParcel(Parcel source) {
        return new MagicMaterialBean(source);
    }

    @Override
    public MagicMaterialBean[] newArray(int size) {
        return new MagicMaterialBean[size];
    }
}
