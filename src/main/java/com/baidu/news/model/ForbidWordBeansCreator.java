/*
 * Parcelable creator for ForbidWordBeans. createFromParcel passes the parcel through
 * readFromParcel to the ForbidWordBeans parcel constructor, which reads the fields, and newArray
 * allocates a null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ForbidWordBeansCreator implements Parcelable.Creator<ForbidWordBeans> {

    public ForbidWordBeans createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public ForbidWordBeans[] newArray(int size) {
        return buildArray(size);
    }

    public ForbidWordBeans readFromParcel(Parcel parcel) {
        return new ForbidWordBeans(parcel);
    }

    public ForbidWordBeans[] buildArray(int size) {
        return new ForbidWordBeans[size];
    }

}
