/*
 * One live broadcast with its status, stream url, replay urls and shooting place. It is parcelled
 * string by string in a fixed order. The coordinates are kept as strings, unlike AddressInfo's
 * doubles.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一场直播：状态（2 直播中、4 回放、7、8）、直播地址、回放地址和拍摄地点
 */
public class LiveVideoInfo implements Parcelable {
    public String id;

    public String status;

    public String liveUrl;

    /**
     * Several replay urls. writeStringArray and createStringArray carry a null array as null.
     */
    public String[] videoUrls;

    public String location;

    public String latitude;

    public String longitude;

    public LiveVideoInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; videoUrls sits third, between liveUrl and location.
     */
    LiveVideoInfo(Parcel in) {
        id = in.readString();
        status = in.readString();
        liveUrl = in.readString();
        videoUrls = in.createStringArray();
        location = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(liveUrl);
        dest.writeStringArray(videoUrls);
        dest.writeString(location);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Parcelable.Creator<LiveVideoInfo> CREATOR = new Parcelable.Creator<LiveVideoInfo>() {
        public LiveVideoInfo createFromParcel(Parcel in) {
            return new LiveVideoInfo(in);
        }

        public LiveVideoInfo[] newArray(int size) {
            return new LiveVideoInfo[size];
        }
    };
}
