/*
 * Parcelable creator for CardShareData. createFromParcel passes the parcel through readFromParcel
 * to the CardShareData parcel constructor, which does all the field reading, and newArray
 * allocates a null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CardShareDataCreator implements Parcelable.Creator<CardShareData> {

    public CardShareData createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public CardShareData[] newArray(int size) {
        return buildArray(size);
    }

    public CardShareData readFromParcel(Parcel parcel) {
        return new CardShareData(parcel);
    }

    public CardShareData[] buildArray(int size) {
        return new CardShareData[size];
    }

}
