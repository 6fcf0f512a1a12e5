package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds NavigateItem through its Parcel constructor; newArray only allocates.
 */
final class NavigateItemCreator implements Parcelable.Creator<NavigateItem> {
    public NavigateItem createFromParcel(Parcel in) {
        return new NavigateItem(in);
    }

    public NavigateItem[] newArray(int size) {
        return new NavigateItem[size];
    }
}
