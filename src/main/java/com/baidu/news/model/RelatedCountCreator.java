/*
 * Parcelable creator for RelatedCount: createFromParcel builds the object from the Parcel with the
 * RelatedCount(Parcel) constructor, and newArray returns a null-filled array.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RelatedCountCreator implements Parcelable.Creator<RelatedCount> {
    public RelatedCount createFromParcel(Parcel in) {
        return createItem(in);
    }

    public RelatedCount[] newArray(int size) {
        return createArray(size);
    }

    public RelatedCount[] createArray(int size) {
        return new RelatedCount[size];
    }

    public RelatedCount createItem(Parcel in) {
        return new RelatedCount(in);
    }
}
