/*
 * Image data: the url, the webp url, the size and a local cache path. It is read from and written
 * to JSON, copied, parcelled and Java-serialized. Only these five fields go through JSON, the copy
 * constructor and the Parcel. The four url fields declared at the end travel only through Java
 * serialization.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片信息：地址、webp 地址、宽高和本地缓存路径
 */
public class Image implements Parcelable, Serializable {

    public String url;

    public String url_webp;

    public int width;

    public int height;

    public String localPath;

    public Image() {
    }

    /**
     * Missing keys give "" for strings and 0 for sizes. A null object leaves nulls and zeros.
     */
    public Image(JSONObject obj) {
        if (obj == null) {
            return;
        }
        url = obj.optString("url");
        url_webp = obj.optString("url_webp");
        width = obj.optInt("width");
        height = obj.optInt("height");
        localPath = obj.optString("local_path");
    }

    /**
     * Copies only the five core fields; gifUrl, thumbUrl, displayUrl and originUrl of the copy
     * stay null.
     */
    public Image(Image image) {
        url = image.url;
        url_webp = image.url_webp;
        width = image.width;
        height = image.height;
        localPath = image.localPath;
    }

    /**
     * Order must match writeToParcel: two strings, width, height, localPath.
     */
    Image(Parcel in) {
        url = in.readString();
        url_webp = in.readString();
        width = in.readInt();
        height = in.readInt();
        localPath = in.readString();
    }

    /**
     * A null string field adds no key, so it reads back as "" through the JSON constructor.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", url);
            obj.put("url_webp", url_webp);
            obj.put("width", width);
            obj.put("height", height);
            obj.put("local_path", localPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(url_webp);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(localPath);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /** The animated (gif) form of the image, where the page gives one; not parcelled. */
    public String gifUrl;

    /** Other sizes of the image, where a source gives them; ImageUtils prefers them to url. Not parcelled. */
    public String thumbUrl;
    /**
     * Like thumbUrl, neither displayUrl nor originUrl is written by toJson or writeToParcel.
     */
    public String displayUrl;
    public String originUrl;
}
