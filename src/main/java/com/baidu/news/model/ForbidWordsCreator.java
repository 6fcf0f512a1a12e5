/*
 * Parcelable creator for ForbidWords. createFromParcel passes the parcel through readFromParcel to
 * the ForbidWords parcel constructor, and newArray allocates a null-filled array through
 * buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ForbidWordsCreator implements Parcelable.Creator<ForbidWords> {

    public ForbidWords createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public ForbidWords[] newArray(int size) {
        return buildArray(size);
    }

    public ForbidWords readFromParcel(Parcel parcel) {
        return new ForbidWords(parcel);
    }

    public ForbidWords[] buildArray(int size) {
        return new ForbidWords[size];
    }

}
