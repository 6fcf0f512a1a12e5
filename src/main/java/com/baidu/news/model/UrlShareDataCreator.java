/*
 * Parcelable creator for UrlShareData. createFromParcel passes the parcel through readFromParcel
 * to the UrlShareData parcel constructor, and newArray allocates a null-filled array through
 * buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UrlShareDataCreator implements Parcelable.Creator<UrlShareData> {

    public UrlShareData createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public UrlShareData[] newArray(int size) {
        return buildArray(size);
    }

    public UrlShareData readFromParcel(Parcel parcel) {
        return new UrlShareData(parcel);
    }

    public UrlShareData[] buildArray(int size) {
        return new UrlShareData[size];
    }

}
