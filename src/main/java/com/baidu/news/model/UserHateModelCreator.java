/*
 * Parcelable creator for the HateModel type nested in UserModelBeans. createFromParcel passes the
 * parcel through readFromParcel to the HateModel parcel constructor, and newArray allocates a
 * null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.news.model.UserModelBeans.HateModel;

final class UserHateModelCreator implements Parcelable.Creator<HateModel> {

    public HateModel createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public HateModel[] newArray(int size) {
        return buildArray(size);
    }

    public HateModel[] buildArray(int size) {
        return new HateModel[size];
    }

    public HateModel readFromParcel(Parcel parcel) {
        return new HateModel(parcel);
    }

}
