/*
 * Parcelable creator for ImageShareData. createFromParcel passes the parcel through readFromParcel
 * to the ImageShareData parcel constructor, which reads the fields, and newArray allocates a
 * null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageShareDataCreator implements Parcelable.Creator<ImageShareData> {

    public ImageShareData createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public ImageShareData[] newArray(int size) {
        return buildArray(size);
    }

    public ImageShareData[] buildArray(int size) {
        return new ImageShareData[size];
    }

    public ImageShareData readFromParcel(Parcel parcel) {
        return new ImageShareData(parcel);
    }

}
