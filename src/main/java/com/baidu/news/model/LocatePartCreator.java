package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LocatePart through its Parcel constructor; newArray only allocates.
 */
final class LocatePartCreator implements Parcelable.Creator<LocatePart> {
    public LocatePart createFromParcel(Parcel in) {
        return new LocatePart(in);
    }

    public LocatePart[] newArray(int size) {
        return new LocatePart[size];
    }
}
