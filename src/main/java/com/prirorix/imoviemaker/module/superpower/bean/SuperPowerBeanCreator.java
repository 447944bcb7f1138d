/*
 * Parcelable factory behind SuperPowerBean.CREATOR. It rebuilds a bean through the protected
 * parcel constructor and allocates typed arrays of the requested size.
 */
package com.prirorix.imoviemaker.module.superpower.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SuperPowerBeanCreator implements Parcelable.Creator<SuperPowerBean> {
    SuperPowerBeanCreator() {
    }

    @Override
    public SuperPowerBean createFromParcel(Parcel parcel) {
        return new SuperPowerBean(parcel);
    }

    @Override
    public SuperPowerBean[] newArray(int size) {
        return new SuperPowerBean[size];
    }
}
