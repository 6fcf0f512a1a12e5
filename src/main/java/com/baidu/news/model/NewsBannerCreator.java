package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds NewsBanner through its Parcel constructor; newArray only allocates.
 */
final class NewsBannerCreator implements Parcelable.Creator<NewsBanner> {
    public NewsBanner createFromParcel(Parcel in) {
        return new NewsBanner(in);
    }

    public NewsBanner[] newArray(int size) {
        return new NewsBanner[size];
    }
}
