/*
 * Parcelable creator for ImagePart. createFromParcel passes the parcel through readFromParcel to
 * the ImagePart parcel constructor, and newArray allocates a null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ImagePartCreator implements Parcelable.Creator<ImagePart> {

    public ImagePart createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public ImagePart[] newArray(int size) {
        return buildArray(size);
    }

    public ImagePart[] buildArray(int size) {
        return new ImagePart[size];
    }

    public ImagePart readFromParcel(Parcel parcel) {
        return new ImagePart(parcel);
    }

}
