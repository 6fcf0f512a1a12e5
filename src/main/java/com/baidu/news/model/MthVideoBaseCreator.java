package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MthVideoBase through its Parcel constructor; newArray only allocates.
 */
final class MthVideoBaseCreator implements Parcelable.Creator<MthVideoBase> {
    public MthVideoBase createFromParcel(Parcel in) {
        return new MthVideoBase(in);
    }

    public MthVideoBase[] newArray(int size) {
        return new MthVideoBase[size];
    }
}
