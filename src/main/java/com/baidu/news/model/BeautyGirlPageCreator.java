/*
 * Parcelable creator that rebuilds BeautyGirlPage objects from a Parcel; createFromParcel and
 * newArray delegate to readFromParcel and buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BeautyGirlPageCreator implements Parcelable.Creator<BeautyGirlPage> {

    public BeautyGirlPage createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public BeautyGirlPage[] newArray(int size) {
        return buildArray(size);
    }

    public BeautyGirlPage readFromParcel(Parcel parcel) {
        BeautyGirlPage form = new BeautyGirlPage();
        // Parcel reads are positional, so this int-then-string order must match the order in which
        // the values were written.
        form.pageNum = parcel.readInt();
        form.content = parcel.readString();
        return form;
    }

    public BeautyGirlPage[] buildArray(int size) {
        return new BeautyGirlPage[size];
    }
    
}
