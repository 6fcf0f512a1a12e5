/*
 * A News that adds a subtitle, read from and written to the JSON key "subtitle" and parcelled
 * after the base fields. It also carries a tabName and a checked flag, which are neither parsed,
 * serialized nor parcelled here, so they reset after a parcel or JSON round trip.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSubjectNews extends News {

    public String subtitle;

    /**
     * Name of the subject column the news was listed under; set by ColumnNewsParser.
     */
    public String tabName;
    /**
     * Defaults to unchecked and is not restored from JSON or a Parcel.
     */
    public boolean checked = false;

    public static final Parcelable.Creator<HotSubjectNews> CREATOR = new Parcelable.Creator<HotSubjectNews>() {
        public HotSubjectNews createFromParcel(Parcel source) {
            return new HotSubjectNews(source);
        }

        public HotSubjectNews[] newArray(int size) {
            return new HotSubjectNews[size];
        }
    };

    public HotSubjectNews(JSONObject json) throws JSONException {
        // parseJson is not called again here. subtitle is set only if News(JSONObject) dispatches
        // to the overriding parseJson.
        super(json);
    }

    protected HotSubjectNews(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        // The base fields are parsed first, and subtitle is added on top.
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            subtitle = jsonObject.optString("subtitle");
        }
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        if (jsonObject != null) {
            try {
                jsonObject.putOpt("subtitle", subtitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read last, matching the order writeToParcel uses.
        subtitle = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(subtitle);
    }

}
