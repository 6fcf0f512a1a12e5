/*
 * Video file details (cover, file URL, height and width) moved between a Parcel and JSON under the
 * keys cover, file, height and width.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MthVideoHttps implements Parcelable {
    public String cover = null;

    public String fileUrl = null;

    public int height = 0;

    public int width = 0;

    public MthVideoHttps() {
        super();
    }

    MthVideoHttps(Parcel in) {
        readFromParcel(in);
    }

    public MthVideoHttps(JSONObject o) {
        parseJson(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order cover, fileUrl, height, width must match readFromParcel.
        dest.writeString(cover);
        dest.writeString(fileUrl);
        dest.writeInt(height);
        dest.writeInt(width);
    }

    public void readFromParcel(Parcel in) {
        cover = in.readString();
        fileUrl = in.readString();
        height = in.readInt();
        width = in.readInt();
    }

    public JSONObject toJson() {
        // putOpt skips null strings, so a new instance serializes only height and width. A failure
        // is printed and the partly filled object is returned.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.putOpt("file", fileUrl);
            obj.putOpt("cover", cover);
            obj.putOpt("height", height);
            obj.putOpt("width", width);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return obj;
    }

    public void parseJson(JSONObject o) {
        // A null object leaves cover and fileUrl null and both sizes 0; otherwise missing strings
        // become "" and missing sizes 0.
        if (o == null) {
            return;
        }
        cover = o.optString("cover");
        fileUrl = o.optString("file");
        height = o.optInt("height");
        width = o.optInt("width");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MthVideoHttps> CREATOR = new MthVideoHttpsCreator();
}
