/*
 * Parcelable creator for CoverShareData. createFromParcel passes the parcel through readFromParcel
 * to the CoverShareData parcel constructor, which reads the fields, and newArray allocates a
 * null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CoverShareDataCreator implements Parcelable.Creator<CoverShareData> {

    public CoverShareData createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public CoverShareData[] newArray(int size) {
        return buildArray(size);
    }

    public CoverShareData readFromParcel(Parcel parcel) {
        return new CoverShareData(parcel);
    }

    public CoverShareData[] buildArray(int size) {
        return new CoverShareData[size];
    }

}
