package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CommonTopic through its Parcel constructor; newArray only allocates.
 */
final class CommonTopicCreator implements Parcelable.Creator<CommonTopic> {
    public CommonTopic createFromParcel(Parcel in) {
        return new CommonTopic(in);
    }

    public CommonTopic[] newArray(int size) {
        return new CommonTopic[size];
    }
}
