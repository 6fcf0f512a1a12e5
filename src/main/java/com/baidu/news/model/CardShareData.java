/*
 * Extends the news share with the four strings a share card needs. These are taken from the News
 * when one is given, and parcelled after the superclass's own fields.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡片分享数据：新闻分享之外，带出生成分享卡片所需的图片、标题、地址和缓存文件名
 */
public class CardShareData extends NewsShareData {

    public String imageUrl;

    public String newsTitle;

    public String cacheFileName;

    public String displayUrl;

    /**
     * With a null news only imageUrl is set. The card's cache file name is the news id, so one
     * news maps to one cached card.
     */
    public CardShareData(String imageUrl, News news) {
        super(news);
        this.imageUrl = imageUrl;
        if (news != null) {
            newsTitle = news.title;
            cacheFileName = news.newsId;
            displayUrl = news.url;
        }
    }

    /**
     * Reading the four card strings belongs to readFromParcel. Its order must match writeToParcel.
     */
    CardShareData(Parcel in) {
        super(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The superclass goes first, because writeToParcel writes the superclass's fields before
        // these four strings.
        super.readFromParcel(in);
        imageUrl = in.readString();
        newsTitle = in.readString();
        cacheFileName = in.readString();
        displayUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
        dest.writeString(newsTitle);
        dest.writeString(cacheFileName);
        dest.writeString(displayUrl);
    }

    public static final Parcelable.Creator<CardShareData> CREATOR = new CardShareDataCreator();
}
