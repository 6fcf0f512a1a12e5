/*
 * Basic video metadata (description, source, duration, size and media id) moved between a Parcel
 * and JSON under the keys desc, src, long, size and mediaId. writeToParcel and readFromParcel use
 * the same field order.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MthVideoBase implements Parcelable {

    public String description = null;

    public String sourceUrl = null;

    public long duration = 0;

    public long size = 0;

    public String mediaId;

    public MthVideoBase() {
        super();
    }

    MthVideoBase(Parcel in) {
        readFromParcel(in);
    }

    public MthVideoBase(JSONObject o) {
        // A null object leaves every field at its default: null strings and 0 numbers.
        parseJson(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(sourceUrl);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeString(mediaId);
    }

    public void readFromParcel(Parcel in) {
        description = in.readString();
        sourceUrl = in.readString();
        duration = in.readLong();
        size = in.readLong();
        mediaId = in.readString();
    }

    public JSONObject toJson() {
        // putOpt skips null strings, so a new instance serializes only long and size. A failure is
        // printed and the object built so far is returned; the result is never null because the
        // object is created before any put.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.putOpt("src", sourceUrl);
            obj.putOpt("desc", description);
            // duration is stored under the key long, which parseJson reads back with optLong.
            obj.putOpt("long", duration);
            obj.putOpt("size", size);
            obj.putOpt("mediaId", mediaId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return obj;
    }

    public void parseJson(JSONObject o) {
        if (o == null) {
            return;
        }
        // Unlike the field defaults, missing string keys become "" here, and missing numbers
        // become 0.
        description = o.optString("desc");
        sourceUrl = o.optString("src");
        duration = o.optLong("long");
        size = o.optLong("size");
        mediaId = o.optString("mediaId");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MthVideoBase> CREATOR = new MthVideoBaseCreator();
}
