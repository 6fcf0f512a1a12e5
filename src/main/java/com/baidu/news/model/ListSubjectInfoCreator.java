package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ListSubjectInfo through its Parcel constructor; newArray only allocates.
 */
final class ListSubjectInfoCreator implements Parcelable.Creator<ListSubjectInfo> {
    public ListSubjectInfo createFromParcel(Parcel in) {
        return new ListSubjectInfo(in);
    }

    public ListSubjectInfo[] newArray(int size) {
        return new ListSubjectInfo[size];
    }
}
