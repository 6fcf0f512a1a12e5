/*
 * Parcelable creator for TimingData; it delegates to the Parcel constructor and allocates typed
 * arrays.
 */
package com.baidu.news.instant.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TimingDataCreator implements Parcelable.Creator<TimingData> {

    public TimingData createFromParcel(Parcel in) {
        return new TimingData(in);
    }

    public TimingData[] newArray(int size) {
        return new TimingData[size];
    }
}
