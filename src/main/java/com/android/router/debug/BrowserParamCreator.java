/*
 * Parcelable creator for BrowserParam: the raw interface methods hand off to typed versions that
 * call the Parcel constructor or allocate an array.
 */
package com.android.router.debug;

import android.os.Parcel;
import android.os.Parcelable;

final class BrowserParamCreator implements Parcelable.Creator {
    public BrowserParam createBrowserParam(Parcel parcel)
    {
        return new BrowserParam(parcel);
    }

    public BrowserParam[] newBrowserParamArray(int size)
    {
        // Every element of the new array starts null.
        return new BrowserParam[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createBrowserParam(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newBrowserParamArray(size);
    }
}
