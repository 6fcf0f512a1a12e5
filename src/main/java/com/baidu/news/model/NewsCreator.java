/*
 * Parcelable creator for News: createFromParcel builds a News from the Parcel through its
 * constructor, and newArray returns an array of nulls of the given size.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsCreator implements Parcelable.Creator<News> {
    public News createFromParcel(Parcel in) {
        return createItem(in);
    }

    public News[] newArray(int size) {
        return createArray(size);
    }

    public News[] createArray(int size) {
        return new News[size];
    }

    public News createItem(Parcel in) {
        return new News(in);
    }
}
