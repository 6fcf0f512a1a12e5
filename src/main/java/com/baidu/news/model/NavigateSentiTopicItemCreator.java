/*
 * Parcelable creator for NavigateSentiTopicItem: createFromParcel calls createItem, which hands
 * the Parcel to the NavigateSentiTopicItem(Parcel) constructor, and newArray calls createArray to
 * allocate an empty array.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NavigateSentiTopicItemCreator implements
        Parcelable.Creator<NavigateSentiTopicItem> {
    public NavigateSentiTopicItem createFromParcel(Parcel in) {
        return createItem(in);
    }

    public NavigateSentiTopicItem[] newArray(int size) {
        return createArray(size);
    }

    public NavigateSentiTopicItem[] createArray(int size) {
        return new NavigateSentiTopicItem[size];
    }

    public NavigateSentiTopicItem createItem(Parcel in) {
        return new NavigateSentiTopicItem(in);
    }
}
