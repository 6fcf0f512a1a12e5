/*
 * Parcelable creator for Senty that builds each object with the Senty(Parcel) constructor and
 * allocates arrays of the requested size.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SentyCreator implements Parcelable.Creator<Senty> {
    public Senty createFromParcel(Parcel in) {
        return createItem(in);
    }

    public Senty[] newArray(int size) {
        return createArray(size);
    }

    public Senty[] createArray(int size) {
        return new Senty[size];
    }

    public Senty createItem(Parcel in) {
        return new Senty(in);
    }
}
