package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CommentShareData through its Parcel constructor; newArray only allocates.
 */
final class CommentShareDataCreator implements Parcelable.Creator<CommentShareData> {
    public CommentShareData createFromParcel(Parcel in) {
        return new CommentShareData(in);
    }

    public CommentShareData[] newArray(int size) {
        return new CommentShareData[size];
    }
}
