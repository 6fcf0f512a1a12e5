package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MthVideoHttps through its Parcel constructor; newArray only allocates.
 */
final class MthVideoHttpsCreator implements Parcelable.Creator<MthVideoHttps> {
    public MthVideoHttps createFromParcel(Parcel in) {
        return new MthVideoHttps(in);
    }

    public MthVideoHttps[] newArray(int size) {
        return new MthVideoHttps[size];
    }
}
