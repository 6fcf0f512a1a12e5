/*
 * Parcelable creator for NewsEmoji that delegates decoding to the NewsEmoji(Parcel) constructor
 * through createItem and array allocation to createArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsEmojiCreator implements Parcelable.Creator<NewsEmoji> {
    public NewsEmoji createFromParcel(Parcel in) {
        return createItem(in);
    }

    public NewsEmoji[] newArray(int size) {
        return createArray(size);
    }

    public NewsEmoji createItem(Parcel in) {
        return new NewsEmoji(in);
    }

    public NewsEmoji[] createArray(int size) {
        return new NewsEmoji[size];
    }

}
