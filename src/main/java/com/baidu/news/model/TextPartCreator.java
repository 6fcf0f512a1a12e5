package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds TextPart through its Parcel constructor; newArray only allocates.
 */
final class TextPartCreator implements Parcelable.Creator<TextPart> {
    public TextPart createFromParcel(Parcel in) {
        return new TextPart(in);
    }

    public TextPart[] newArray(int size) {
        return new TextPart[size];
    }
}
