/*
 * Parcelable creator for RadioTopic that forwards decoding to the RadioTopic(Parcel) constructor
 * and array allocation to createArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RadioTopicCreator implements Parcelable.Creator<RadioTopic> {
    public RadioTopic createFromParcel(Parcel in) {
        return createItem(in);
    }

    public RadioTopic[] newArray(int size) {
        return createArray(size);
    }

    public RadioTopic[] createArray(int size) {
        return new RadioTopic[size];
    }

    public RadioTopic createItem(Parcel in) {
        return new RadioTopic(in);
    }
}
