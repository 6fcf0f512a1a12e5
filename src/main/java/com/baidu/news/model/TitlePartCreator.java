package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds TitlePart through its package-private Parcel constructor; newArray only allocates.
 */
final class TitlePartCreator implements Parcelable.Creator<TitlePart> {
    public TitlePart createFromParcel(Parcel in) {
        return createItem(in);
    }

    public TitlePart[] newArray(int size) {
        return createArray(size);
    }

    public TitlePart[] createArray(int size) {
        return new TitlePart[size];
    }

    public TitlePart createItem(Parcel in) {
        return new TitlePart(in);
    }
}
