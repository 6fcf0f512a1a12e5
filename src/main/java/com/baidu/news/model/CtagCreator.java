/*
 * Parcelable creator for Ctag. createFromParcel hands the parcel to the Ctag parcel constructor
 * through readFromParcel, and newArray allocates through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CtagCreator implements Parcelable.Creator<Ctag> {

    public Ctag createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public Ctag[] newArray(int size) {
        return buildArray(size);
    }

    public Ctag readFromParcel(Parcel parcel) {
        return new Ctag(parcel);
    }

    public Ctag[] buildArray(int size) {
        return new Ctag[size];
    }
    
}
