package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AudioPart through its Parcel constructor; newArray only allocates.
 */
final class AudioPartCreator implements Parcelable.Creator<AudioPart> {
    public AudioPart createFromParcel(Parcel in) {
        return new AudioPart(in);
    }

    public AudioPart[] newArray(int size) {
        return new AudioPart[size];
    }
}
