/*
 * A News that adds an optional theme id, taken from the "tid" key of a nested "theme" object. It
 * writes the id back the same way when present and parcels it after the base fields.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectNews extends News {

    public String themeId;

    public static final Parcelable.Creator<SubjectNews> CREATOR = new Parcelable.Creator<SubjectNews>() {
        public SubjectNews createFromParcel(Parcel source) {
            return new SubjectNews(source);
        }

        public SubjectNews[] newArray(int size) {
            return new SubjectNews[size];
        }
    };

    public SubjectNews(JSONObject json) throws JSONException {
        super(json);
        // parseJson runs after the super constructor. Running it again only rewrites the same base
        // fields and themeId from the same JSON.
        parseJson(json);
    }

    protected SubjectNews(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            // themeId stays null when "theme" is missing or is not an object.
            if (jsonObject.has("theme")) {
                JSONObject themeJson = jsonObject.optJSONObject("theme");
                if (themeJson != null) {
                    themeId = themeJson.optString("tid");
                }
            }
        }
    }

    @Override
    public String toJsonString() {
        return toJsonObject().toString();
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        if (jsonObject != null) {
            try {
                // A null or empty id writes no theme key, so an empty id parses back as null.
                if (!TextUtils.isEmpty(themeId)) {
                    JSONObject themeJson = new JSONObject();
                    themeJson.put("tid", themeId);
                    jsonObject.putOpt("theme", themeJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read after the base fields, mirroring writeToParcel.
        themeId = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(themeId);
    }

}
