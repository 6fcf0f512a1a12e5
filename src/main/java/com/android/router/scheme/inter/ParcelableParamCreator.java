/*
 * Parcelable.Creator behind ParcelableParam.CREATOR: it rebuilds an instance through the protected
 * Parcel constructor, which it can reach because both classes share a package.
 */
package com.android.router.scheme.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link ParcelableParam}的Creator
 */
final class ParcelableParamCreator implements Parcelable.Creator<ParcelableParam> {

    @Override
    public ParcelableParam createFromParcel(Parcel in) {
        return new ParcelableParam(in);
    }

    @Override
    public ParcelableParam[] newArray(int size) {
        return new ParcelableParam[size];
    }
}
