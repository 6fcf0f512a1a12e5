/*
 * Parcelable holder for one news item's up, down and comment counts.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻的顶、踩和评论数
 */
public class RelatedCount implements Parcelable {

    public int up;

    public int down;

    public int comment;

    public RelatedCount() {
    }

    /**
     * Reads the three ints in the order writeToParcel writes them: up, down, comment. If one order
     * changes without the other, the counts are swapped.
     */
    RelatedCount(Parcel in) {
        up = in.readInt();
        down = in.readInt();
        comment = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(up);
        dest.writeInt(down);
        dest.writeInt(comment);
    }

    public static final Parcelable.Creator<RelatedCount> CREATOR = new RelatedCountCreator();
}
