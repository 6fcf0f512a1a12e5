/*
 * Parcelable creator for RelatedImg that decodes through the RelatedImg(Parcel) constructor in
 * createItem and allocates arrays in createArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RelatedImgCreator implements Parcelable.Creator<RelatedImg> {
    public RelatedImg createFromParcel(Parcel in) {
        return createItem(in);
    }

    public RelatedImg[] newArray(int size) {
        return createArray(size);
    }

    public RelatedImg[] createArray(int size) {
        return new RelatedImg[size];
    }

    public RelatedImg createItem(Parcel in) {
        return new RelatedImg(in);
    }
}
