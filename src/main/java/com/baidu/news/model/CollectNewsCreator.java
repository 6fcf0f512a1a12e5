/*
 * Parcelable creator for CollectNews. createFromParcel passes the parcel through readFromParcel to
 * the CollectNews parcel constructor, and newArray allocates a null-filled array through
 * buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectNewsCreator implements Parcelable.Creator<CollectNews> {

    public CollectNews createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public CollectNews[] newArray(int size) {
        return buildArray(size);
    }

    public CollectNews readFromParcel(Parcel parcel) {
        return new CollectNews(parcel);
    }

    public CollectNews[] buildArray(int size) {
        return new CollectNews[size];
    }
    
}
