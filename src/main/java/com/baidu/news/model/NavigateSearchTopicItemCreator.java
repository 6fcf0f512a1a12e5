/*
 * Parcelable creator for NavigateSearchTopicItem, split into createItem and createArray helpers
 * that createFromParcel and newArray simply call; the NavigateSearchTopicItem(Parcel) constructor
 * does the decoding.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NavigateSearchTopicItemCreator implements
        Parcelable.Creator<NavigateSearchTopicItem> {
    public NavigateSearchTopicItem createFromParcel(Parcel in) {
        return createItem(in);
    }

    public NavigateSearchTopicItem[] newArray(int size) {
        return createArray(size);
    }

    public NavigateSearchTopicItem[] createArray(int size) {
        return new NavigateSearchTopicItem[size];
    }

    public NavigateSearchTopicItem createItem(Parcel in) {
        return new NavigateSearchTopicItem(in);
    }
}
