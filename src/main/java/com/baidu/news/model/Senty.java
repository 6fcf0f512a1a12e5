/*
 * Parcelable short item of a sentiment list. It can only be built from a Parcel, and only hasRead
 * can change after that; the other fields are exposed through getters.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 舆情列表中的一条短讯：id、正文、摘要和已读状态
 */
public class Senty implements Parcelable {

    private String id;

    private String text;

    private String summary;

    public boolean hasRead;

    /**
     * Reads fields in writeToParcel's order. hasRead travels as an int: 1 reads back as true and
     * any other value as false.
     */
    Senty(Parcel in) {
        id = in.readString();
        text = in.readString();
        summary = in.readString();
        hasRead = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(summary);
        dest.writeInt(hasRead ? 1 : 0);
    }

    public static final Parcelable.Creator<Senty> CREATOR = new SentyCreator();
}
