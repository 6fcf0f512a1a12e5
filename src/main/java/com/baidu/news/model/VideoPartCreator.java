package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds VideoPart through its Parcel constructor; newArray only allocates.
 */
final class VideoPartCreator implements Parcelable.Creator<VideoPart> {
    public VideoPart createFromParcel(Parcel in) {
        return new VideoPart(in);
    }

    public VideoPart[] newArray(int size) {
        return new VideoPart[size];
    }
}
