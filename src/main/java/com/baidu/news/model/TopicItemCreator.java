package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for TopicItem: createFromParcel uses the protected TopicItem(Parcel)
 * constructor through createItem, and newArray allocates through createArray.
 */
final class TopicItemCreator implements Parcelable.Creator<TopicItem> {
    public TopicItem createFromParcel(Parcel in) {
        return createItem(in);
    }

    public TopicItem[] newArray(int size) {
        return createArray(size);
    }

    public TopicItem[] createArray(int size) {
        return new TopicItem[size];
    }

    public TopicItem createItem(Parcel in) {
        return new TopicItem(in);
    }
}
