/*
 * Parcelable creator for AddressInfo: createFromParcel passes the Parcel to the
 * AddressInfo(Parcel) constructor through createItem, and newArray returns a null-filled array
 * through createArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressInfoCreator implements Parcelable.Creator<AddressInfo> {
    public AddressInfo createFromParcel(Parcel in) {
        return createItem(in);
    }

    public AddressInfo[] newArray(int size) {
        return createArray(size);
    }

    public AddressInfo[] createArray(int size) {
        return new AddressInfo[size];
    }

    public AddressInfo createItem(Parcel in) {
        return new AddressInfo(in);
    }
}
