/*
 * Share data for a cover. It carries an optional News plus its own title, content, link, images,
 * panel and extras. It is parcelled after ShareData's fields in one fixed order, and both
 * constructors pass the same 2 and 1 to ShareData.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封面分享数据：带新闻时按新闻分享，否则分享封面自己的标题、内容和图片
 */
public class CoverShareData extends ShareData {

    public News news;

    public String title;

    public String content;

    public String sourceUrl;

    public String imageUrl;

    public String localImagePath;

    /**
     * Cover panel id reported with the share; empty reports the share under "news".
     */
    public String panel;

    public String extra;

    public int isTop;

    public CoverShareData() {
        super(2, 1);
    }

    CoverShareData(Parcel in) {
        super(2, 1);
        // Fills the fields through readFromParcel, so the Parcel constructor and the override read
        // the same order.
        readFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads the nested News with its class loader. A null news is written as a null marker by
        // writeParcelable and reads back as null.
        news = in.readParcelable(News.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        sourceUrl = in.readString();
        imageUrl = in.readString();
        localImagePath = in.readString();
        panel = in.readString();
        extra = in.readString();
        // isTop is the last value written, so any new field must go after it in both methods.
        isTop = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(news, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(sourceUrl);
        dest.writeString(imageUrl);
        dest.writeString(localImagePath);
        dest.writeString(panel);
        dest.writeString(extra);
        dest.writeInt(isTop);
    }

    public static final Parcelable.Creator<CoverShareData> CREATOR = new CoverShareDataCreator();
}
