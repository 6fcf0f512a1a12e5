/*
 * Parcelable creator for NewsShareData: createFromParcel hands the Parcel to the
 * NewsShareData(Parcel) constructor through createItem, and newArray allocates through
 * createArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsShareDataCreator implements Parcelable.Creator<NewsShareData> {
    public NewsShareData createFromParcel(Parcel in) {
        return createItem(in);
    }

    public NewsShareData[] newArray(int size) {
        return createArray(size);
    }

    public NewsShareData[] createArray(int size) {
        return new NewsShareData[size];
    }

    public NewsShareData createItem(Parcel in) {
        return new NewsShareData(in);
    }
}
