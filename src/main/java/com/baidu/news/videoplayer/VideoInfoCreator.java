/*
 * Rebuilds VideoInfo objects and arrays from Parcels for the Parcelable mechanism; the raw
 * interface methods forward to typed helpers.
 */
package com.baidu.news.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public VideoInfo fromParcel(Parcel source) {
        return new VideoInfo(source);
    }

    public VideoInfo[] createArray(int size) {
        return new VideoInfo[size];
    }
}
