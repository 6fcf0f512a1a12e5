/*
 * Rebuilds AdsItem objects for Android's Parcelable machinery: createFromParcel reads through
 * AdsItem's parcel constructor, and newArray makes typed arrays.
 */
package com.baidu.news.ads;

import android.os.Parcel;
import android.os.Parcelable;

final class AdsItemCreator implements Parcelable.Creator<AdsItem> {

    @Override
    public AdsItem[] newArray(int size) {
        return new AdsItem[size];
    }

    @Override
    public AdsItem createFromParcel(Parcel in) {
        return new AdsItem(in);
    }
}
