/*
 * Uses the same Parcel layout as the plain news share data, is built only from a Parcel, and
 * passes base arguments 6 and 1.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 新闻分享数据类
 */
public class PayNewsShareData extends ShareData {
    public News news = null;

    /**
     * Every instance comes from the Parcel constructor, so readFromParcel always replaces this
     * default of 31.
     */
    public int shareMode = 31;

    public String source = null;

    public ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * Parcel反序列化
     */
    PayNewsShareData(Parcel in) {
        super(6, 1);
        readFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        news = in.readParcelable(News.class.getClassLoader());
        // Read order mirrors writeToParcel: base part, news, shareMode, source, image URLs.
        shareMode = in.readInt();
        source = in.readString();
        in.readStringList(imageUrls);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(news, flags);
        dest.writeInt(shareMode);
        dest.writeString(source);
        dest.writeStringList(imageUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PayNewsShareData> CREATOR = new PayNewsShareDataCreator();
}
