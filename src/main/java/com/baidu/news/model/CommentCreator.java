package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Comment through its Parcel constructor; newArray only allocates.
 */
final class CommentCreator implements Parcelable.Creator<Comment> {
    public Comment createFromParcel(Parcel in) {
        return new Comment(in);
    }

    public Comment[] newArray(int size) {
        return new Comment[size];
    }
}
