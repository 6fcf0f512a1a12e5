/*
 * Parcelable creator for PayNewsShareData: createFromParcel delegates to createItem and the
 * PayNewsShareData(Parcel) constructor, and newArray delegates to createArray for a null-filled
 * array.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PayNewsShareDataCreator implements
        Parcelable.Creator<PayNewsShareData> {
    public PayNewsShareData createFromParcel(Parcel in) {
        return createItem(in);
    }

    public PayNewsShareData[] newArray(int size) {
        return createArray(size);
    }

    public PayNewsShareData[] createArray(int size) {
        return new PayNewsShareData[size];
    }

    public PayNewsShareData createItem(Parcel in) {
        return new PayNewsShareData(in);
    }
}
