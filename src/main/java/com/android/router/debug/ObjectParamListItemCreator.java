/*
 * Parcelable creator for ObjectParam.ListItem: the raw interface methods hand off to typed
 * versions that call the nested class's Parcel constructor or allocate an array.
 */
package com.android.router.debug;

import android.os.Parcel;
import android.os.Parcelable;

final class ObjectParamListItemCreator implements Parcelable.Creator {
    public ObjectParam.ListItem createListItem(Parcel parcel)
    {
        return new ObjectParam.ListItem(parcel);
    }

    public ObjectParam.ListItem[] newListItemArray(int size)
    {
        // Every element of the new array starts null.
        return new ObjectParam.ListItem[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createListItem(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newListItemArray(size);
    }
}
