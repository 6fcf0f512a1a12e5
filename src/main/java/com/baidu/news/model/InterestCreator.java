/*
 * Parcelable creator for Interest. createFromParcel passes the parcel through readFromParcel to
 * the Interest parcel constructor, and newArray allocates a null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InterestCreator implements Parcelable.Creator<Interest> {

    public Interest createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public Interest[] newArray(int size) {
        return buildArray(size);
    }

    public Interest readFromParcel(Parcel parcel) {
        return new Interest(parcel);
    }

    public Interest[] buildArray(int size) {
        return new Interest[size];
    }

}
