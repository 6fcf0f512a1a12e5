package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Author through its Parcel constructor; newArray only allocates.
 */
final class AuthorCreator implements Parcelable.Creator<Author> {
    public Author createFromParcel(Parcel in) {
        return new Author(in);
    }

    public Author[] newArray(int size) {
        return new Author[size];
    }
}
