/*
 * Parcelable creator for BottomBigEvent; it restores instances through the Parcel constructor and
 * allocates typed arrays.
 */
package com.baidu.news.instant.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BottomBigEventCreator implements Parcelable.Creator<BottomBigEvent> {

    public BottomBigEvent createFromParcel(Parcel in) {
        return new BottomBigEvent(in);
    }

    public BottomBigEvent[] newArray(int size) {
        return new BottomBigEvent[size];
    }
}
