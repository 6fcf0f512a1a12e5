/*
 * Tag with a title, a count and a map of extra string values, passed between components as a
 * Parcel.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class NewsRelatedTag implements Parcelable {
    public String title;
    public int count;
    public HashMap<String, String> extras = new HashMap<String, String>();

    public NewsRelatedTag() {

    }

    NewsRelatedTag(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Only title and count are read and written, in that order. extras is not parceled, so a
     * rebuilt tag starts with an empty map.
     */
    protected void readFromParcel(Parcel in) {
        title = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeInt(count);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewsRelatedTag> CREATOR = new NewsRelatedTagCreator();

}
