/*
 * A dislike reason as the dislike panel lists it: an id, name, type, tag detail, status and extra.
 * It is built in code or from a Parcel. isDirectDislike turns status into the choice between
 * reporting at once and opening the form.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个不感兴趣的理由（屏蔽词）
 */
public class ForbidWordBeans implements Parcelable {

    public int id;

    public String name;

    public int type;

    public String tagDetail;

    /**
     * 0: the word is reported as soon as it is chosen; any other value opens the feedback form first.
     */
    public int status;

    public String extra;

    public ForbidWordBeans() {
    }

    /**
     * Leaves status at 0 and extra null, so a word built here counts as a direct dislike.
     */
    public ForbidWordBeans(int id, String name, int type, String tagDetail) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.tagDetail = tagDetail;
    }

    /**
     * Reads int, string, int, string, int, string, the order writeToParcel writes.
     */
    ForbidWordBeans(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        tagDetail = in.readString();
        status = in.readInt();
        extra = in.readString();
    }

    /**
     * Any status other than 0, such as 1 or -1, is not direct.
     */
    public boolean isDirectDislike() {
        return status == 0;
    }

    /** The word as the dislike panel shows it. */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(tagDetail);
        dest.writeInt(status);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<ForbidWordBeans> CREATOR = new ForbidWordBeansCreator();
}
