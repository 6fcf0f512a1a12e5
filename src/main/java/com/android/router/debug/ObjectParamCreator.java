/*
 * Parcelable creator for ObjectParam: the raw interface methods hand off to typed versions that
 * call ObjectParam's Parcel constructor or allocate an array.
 */
package com.android.router.debug;

import android.os.Parcel;
import android.os.Parcelable;

final class ObjectParamCreator implements Parcelable.Creator {
    public ObjectParam createObjectParam(Parcel parcel)
    {
        return new ObjectParam(parcel);
    }

    public ObjectParam[] newObjectParamArray(int size)
    {
        // Every element of the new array starts null.
        return new ObjectParam[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createObjectParam(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newObjectParamArray(size);
    }
}
