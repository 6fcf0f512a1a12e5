/*
 * Parcelable creator for Part that builds the object with the Part(Parcel) constructor in
 * createItem and allocates arrays in createArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PartCreator implements Parcelable.Creator<Part> {
    public Part createFromParcel(Parcel in) {
        return createItem(in);
    }

    public Part[] newArray(int size) {
        return createArray(size);
    }

    public Part[] createArray(int size) {
        return new Part[size];
    }

    public Part createItem(Parcel in) {
        return new Part(in);
    }
}
