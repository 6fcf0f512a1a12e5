/*
 * Abstract Parcelable base that writes three ints to a Parcel in a fixed order: share type, status
 * and flags. readFromParcel reads them back in that same order, so a subclass that adds its own
 * fields must write and read them after these three.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享默认信息
 */
public abstract class ShareData implements Parcelable {

    public int shareType = 1;

    public int shareStatus = 1;

    /**
     * Never set by either constructor, so it stays 0 until readFromParcel or direct assignment.
     */
    public int shareFlags = 0;

    public ShareData(int shareType) {
        this.shareType = shareType;
    }
    
    public ShareData(int shareType, int shareStatus) {
        this.shareType = shareType;
        this.shareStatus = shareStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeInt(shareStatus);
        dest.writeInt(shareFlags);
    }

    public void readFromParcel(final Parcel in) {
        shareType = in.readInt();
        shareStatus = in.readInt();
        shareFlags = in.readInt();
    }
}
