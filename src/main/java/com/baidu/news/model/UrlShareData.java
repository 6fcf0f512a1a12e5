/*
 * Share data for a web link. In the parcel, the four strings follow the base class's fields, and
 * both constructors pass the same fixed pair to the base.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页链接分享数据
 */
public class UrlShareData extends ShareData {

    public String title;

    public String url;

    public String content;

    public String imageUrl;

    public UrlShareData(String title, String url, String content, String imageUrl) {
        // Both constructors pass the same pair (4, 1), so a copy rebuilt from a parcel starts from
        // the same base values as the original.
        super(4, 1);
        this.title = title;
        this.url = url;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    UrlShareData(Parcel in) {
        super(4, 1);
        // Fills the fields through readFromParcel, so the read order is defined in one place.
        readFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Base fields are read first, mirroring writeToParcel, which writes super before the four
        // strings.
        super.readFromParcel(in);
        title = in.readString();
        url = in.readString();
        content = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(imageUrl);
    }

    public static final Parcelable.Creator<UrlShareData> CREATOR = new UrlShareDataCreator();
}
