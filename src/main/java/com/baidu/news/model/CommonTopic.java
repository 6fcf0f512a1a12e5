/*
 * Generic topic identified by a dataset and an id, with a display name. It converts to and from
 * JSON and Parcels on top of the Topic state.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTopic extends Topic {
    public String dataset = "";
    public String id = "";
    public String displayName = "";

    CommonTopic(Parcel in) {
        readFromParcel(in);
    }

    public CommonTopic(String dataset, String id, String displayName) {
        this.dataset = dataset;
        this.id = id;
        this.displayName = displayName;
    }

    public CommonTopic(JSONObject jsonTopic) throws JSONException {
        parseJson(jsonTopic);
    }

    @Override
    public void parseJson(JSONObject jsonTopic) throws JSONException {
        super.parseJson(jsonTopic);
        dataset = jsonTopic.optString("dataset");
        id = jsonTopic.optString("id");
        displayName = jsonTopic.optString("display_name");
        // has_more defaults to true when the key is absent, unlike the string fields, which
        // default to empty strings.
        hasMore = jsonTopic.optBoolean("has_more", true);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonTopic = super.toJson();
        try {
            jsonTopic.put("dataset", dataset);
            jsonTopic.put("id", id);
            jsonTopic.put("display_name", displayName);
            jsonTopic.put("has_more", hasMore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTopic;
    }

    @Override
    public String getKind() {
        return "common";
    }

    @Override
    public String getTopicId() {
        // Example: dataset "news" and id "42" give the topic id "news_42".
        return dataset + "_" + id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CommonTopic) {
            CommonTopic other = (CommonTopic) o;
            return other.dataset.equals(this.dataset) && other.id.equals(this.id)
                    && other.displayName.equals(this.displayName);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds the Topic state plus these three strings, and readFromParcel reads them
        // back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(dataset);
        dest.writeString(id);
        dest.writeString(displayName);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        dataset = in.readString();
        id = in.readString();
        displayName = in.readString();
    }

    public static final Parcelable.Creator<CommonTopic> CREATOR = new CommonTopicCreator();

    @Override
    public int hashCode() {
        // Hashing only displayName stays consistent with equals, because topics that are equal
        // always share a display name.
        return displayName.hashCode();
    }

}
