/*
 * Parcel factory for SlidingBackLayout.SavedState, used through the support library's
 * ParcelableCompat creator callbacks so that the supplied class loader reaches the SavedState
 * constructor.
 */
package com.baidu.news.home.component;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<SlidingBackLayout.SavedState> {

    @Override
    public SlidingBackLayout.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new SlidingBackLayout.SavedState(in, loader);
    }

    @Override
    public SlidingBackLayout.SavedState[] newArray(int size) {
        return new SlidingBackLayout.SavedState[size];
    }
}
