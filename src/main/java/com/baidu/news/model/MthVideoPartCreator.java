/*
 * Parcelable creator for MthVideoPart: createFromParcel delegates to createItem, which builds the
 * object through the MthVideoPart(Parcel) constructor, and newArray delegates to createArray for a
 * null-filled array.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MthVideoPartCreator implements Parcelable.Creator<MthVideoPart> {

    @Override
    public MthVideoPart createFromParcel(Parcel source) {
        return createItem(source);
    }

    @Override
    public MthVideoPart[] newArray(int size) {
        return createArray(size);
    }

    public MthVideoPart[] createArray(int size) {
        return new MthVideoPart[size];
    }

    public MthVideoPart createItem(Parcel in) {
        return new MthVideoPart(in);
    }
}
