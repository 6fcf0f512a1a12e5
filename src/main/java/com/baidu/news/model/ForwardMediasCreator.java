package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ForwardMedias through its Parcel constructor; newArray only allocates.
 */
final class ForwardMediasCreator implements Parcelable.Creator<ForwardMedias> {
    public ForwardMedias createFromParcel(Parcel in) {
        return new ForwardMedias(in);
    }

    public ForwardMedias[] newArray(int size) {
        return new ForwardMedias[size];
    }
}
