/*
 * User-center data passed between components as a Parcelable. The Parcel constructor reads each
 * field in exactly the order writeToParcel writes it, with ints and strings interleaved, and the
 * two news lists come last.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 用户中心信息：阅读、评论、收藏数，画像和读过的新闻
 */
public class UserInfoBeans implements Parcelable {

    public int errno;

    public int readCount;

    public String readCountText;

    public int commentCount;

    public int collectCount;

    public String rank;

    public int sex;

    public String ageScope;

    public int useTimes;

    public String useTimesText;

    public String readSumtime;

    public String readSumtimeText;

    /**
     * homeIsSet and sexAgeScopeIsSet are stored as ints rather than booleans and go through the
     * parcel as ints.
     */
    public int homeIsSet;

    public int sexAgeScopeIsSet;

    public String home;

    public int unreadComment;

    /**
     * Both lists start empty because the Parcel constructor's readTypedList adds entries into an
     * existing list.
     */
    public ArrayList<News> readNews = new ArrayList<News>();

    public ArrayList<News> recentReadNews = new ArrayList<News>();

    public UserInfoBeans() {
    }

    /**
     * A field added to this constructor must be added at the same position in writeToParcel.
     * Otherwise every later value is read from the wrong slot, and a string read where an int was
     * written shifts everything after it.
     */
    UserInfoBeans(Parcel in) {
        errno = in.readInt();
        readCount = in.readInt();
        readCountText = in.readString();
        commentCount = in.readInt();
        collectCount = in.readInt();
        rank = in.readString();
        sex = in.readInt();
        ageScope = in.readString();
        useTimes = in.readInt();
        useTimesText = in.readString();
        readSumtime = in.readString();
        readSumtimeText = in.readString();
        homeIsSet = in.readInt();
        sexAgeScopeIsSet = in.readInt();
        home = in.readString();
        unreadComment = in.readInt();
        // News.CREATOR rebuilds each entry, and readTypedList puts them into the lists created at
        // declaration.
        in.readTypedList(readNews, News.CREATOR);
        in.readTypedList(recentReadNews, News.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(readCount);
        dest.writeString(readCountText);
        dest.writeInt(commentCount);
        dest.writeInt(collectCount);
        dest.writeString(rank);
        dest.writeInt(sex);
        dest.writeString(ageScope);
        dest.writeInt(useTimes);
        dest.writeString(useTimesText);
        dest.writeString(readSumtime);
        dest.writeString(readSumtimeText);
        dest.writeInt(homeIsSet);
        dest.writeInt(sexAgeScopeIsSet);
        dest.writeString(home);
        dest.writeInt(unreadComment);
        // The lists go last and in the same order the constructor reads them: readNews, then
        // recentReadNews.
        dest.writeTypedList(readNews);
        dest.writeTypedList(recentReadNews);
    }

    public static final Parcelable.Creator<UserInfoBeans> CREATOR = new UserInfoBeansCreator();
}
