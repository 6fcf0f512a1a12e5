/*
 * Parcelable creator for DynamicDown: each record is rebuilt through DynamicDown's Parcel
 * constructor and arrays are typed as DynamicDown[], while the raw Creator interface makes both
 * overrides return Object.
 */
package com.baidu.news.dynamicso;

import android.os.Parcel;
import android.os.Parcelable;

final class DynamicDownCreator implements Parcelable.Creator {
    public DynamicDown parseDown(Parcel parcel) {
        return new DynamicDown(parcel);
    }

    public DynamicDown[] newDownArray(int size) {
        return new DynamicDown[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseDown(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDownArray(size);
    }
}
