/*
 * Describes one video and moves it between objects, JSON and Parcels. readFromParcel must read the
 * fields in exactly the order writeToParcel writes them, and the JSON keys match the field names.
 */
package com.baidu.news.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo implements Parcelable {

    public String title;

    public String url;

    public long duration; // 时长

    public long size;

    public int width;

    public int height;

    public VideoInfo(String title, String url, long duration, long size) {
        this.title = title;
        this.url = url;
        this.duration = duration;
        this.size = size;
    }

    public VideoInfo() {

    }

    public VideoInfo(JSONObject jsonObject) {
        fromJson(jsonObject);
    }

    public VideoInfo(Parcel source) {
        readFromParcel(source);
    }

    /**
     * A null source leaves every field unchanged.
     */
    public void copyFrom(VideoInfo info) {
        if (info != null) {
            this.title = info.title;
            this.url = info.url;
            this.duration = info.duration;
            this.size = info.size;
            this.width = info.width;
            this.height = info.height;
        }
    }

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The opt getters return defaults for missing keys instead of throwing, so partial
            // JSON still loads; a null object leaves the fields as they were.
            title = jsonObject.optString("title");
            url = jsonObject.optString("url");
            duration = jsonObject.optLong("duration");
            size = jsonObject.optLong("size");
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips null values, so a null title or url is left out of the JSON rather than
            // written.
            jsonObject.putOpt("title", title);
            jsonObject.putOpt("url", url);
            jsonObject.putOpt("duration", duration);
            jsonObject.putOpt("size", size);
            jsonObject.putOpt("width", width);
            jsonObject.putOpt("height", height);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match writeToParcel: title, url, duration, size, width, height.
     */
    public void readFromParcel(Parcel source) {
        title = source.readString();
        url = source.readString();
        duration = source.readLong();
        size = source.readLong();
        width = source.readInt();
        height = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * The Parcelable mechanism looks up this static field by the name CREATOR.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();
}
