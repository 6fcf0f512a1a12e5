package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds NewsRelatedTag through its Parcel constructor; newArray only allocates.
 */
final class NewsRelatedTagCreator implements Parcelable.Creator<NewsRelatedTag> {
    public NewsRelatedTag createFromParcel(Parcel in) {
        return new NewsRelatedTag(in);
    }

    public NewsRelatedTag[] newArray(int size) {
        return new NewsRelatedTag[size];
    }
}
