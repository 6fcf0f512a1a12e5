package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PushBeans through its Parcel constructor; newArray only allocates.
 */
final class PushBeanCreator implements Parcelable.Creator<PushBeans> {
    public PushBeans createFromParcel(Parcel in) {
        return new PushBeans(in);
    }

    public PushBeans[] newArray(int size) {
        return new PushBeans[size];
    }
}
