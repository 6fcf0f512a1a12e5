/*
 * Carries a news item to share, with a share mode, a source and image URLs, through Parcels on top
 * of the base share data. The Parcel constructor and readFromParcel read the base part first and
 * then these fields in the order writeToParcel writes them.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 新闻分享数据类
 */
public class NewsShareData extends ShareData {
    public News news = null;

    public int shareMode = 0;

    public String source = null;

    /**
     * Created at declaration, so readStringList always has a list to fill.
     */
    public ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * 构造函数
     * 
     * @param share_key 分享的key
     * @param news 分享的新闻
     * @param mode 分享的模式
     */
    public NewsShareData(int share_key, News news, int mode, String fSource) {
        super(1, share_key);
        this.news = news;
        shareMode = mode;
        source = fSource;
    }

    /**
     * 构造函数
     * 
     * @param news 分享的新闻实体
     */
    public NewsShareData(News news) {
        // With this constructor shareMode stays 0 and source null.
        super(1);
        this.news = news;
    }

    /**
     * Parcel反序列化
     */
    protected NewsShareData(Parcel in) {
        super(1, 1);
        readFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // News's class loader lets readParcelable rebuild the news item; a null written by
        // writeToParcel comes back null.
        news = in.readParcelable(News.class.getClassLoader());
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

    public static final Parcelable.Creator<NewsShareData> CREATOR = new NewsShareDataCreator();
}
