/*
 * Parcelable creator for HomeNavModel. createFromParcel passes the parcel through readFromParcel
 * to the HomeNavModel parcel constructor, and newArray allocates a null-filled array through
 * buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeNavModelCreator implements Parcelable.Creator<HomeNavModel> {

    public HomeNavModel createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public HomeNavModel[] newArray(int size) {
        return buildArray(size);
    }

    public HomeNavModel[] buildArray(int size) {
        return new HomeNavModel[size];
    }

    public HomeNavModel readFromParcel(Parcel parcel) {
        return new HomeNavModel(parcel);
    }

}
