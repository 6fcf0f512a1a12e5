/*
 * Parcelable creator for NewsEmojiWrapper: createFromParcel defers to createItem, which calls the
 * NewsEmojiWrapper(Parcel) constructor, and newArray defers to createArray for a null-filled array
 * of the requested length.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsEmojiWrapperCreator implements
        Parcelable.Creator<NewsEmojiWrapper> {

    @Override
    public NewsEmojiWrapper createFromParcel(Parcel source) {
        return createItem(source);
    }

    @Override
    public NewsEmojiWrapper[] newArray(int size) {
        return createArray(size);
    }

    public NewsEmojiWrapper createItem(Parcel source) {
        return new NewsEmojiWrapper(source);
    }

    public NewsEmojiWrapper[] createArray(int size) {
        return new NewsEmojiWrapper[size];
    }
}
