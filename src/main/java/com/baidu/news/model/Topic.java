/*
 * Abstract base for topics that keeps paging state (timestamp, last update, has-more flag), a
 * kind, a rank and the list of news ids. Part of this state goes to JSON and all of it goes to a
 * Parcel, and a unique key is built from the subclass's kind and topic id.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public abstract class Topic implements Parcelable, TopicKind, JsonSerializable {

    public int kind;

    public String timestamp = "";

    public String lastUpdate = "";

    public boolean hasMore = true;

    public int rank;

    public ArrayList<String> newsIds = new ArrayList<String>();

    public Topic() {
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * For example, a topic whose getKind returns "tag" and whose id is "42" yields "tag_42".
     */
    public String getUniqueKey() {
        return getKind() + "_" + getTopicId();
    }

    public abstract String getTopicId();

    /**
     * Only timestamp, last update and news ids are written; kind, rank and hasMore are left out.
     * On JSONException the trace is printed and the partly filled object is still returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", this.timestamp);
            json.put("last_update", this.lastUpdate);
            JSONArray array = new JSONArray();
            for (int i = 0; i < this.newsIds.size(); i++) {
                array.put(this.newsIds.get(i));
            }
            json.put("nids", array);
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return json;
    }

    /**
     * Reads back what toJson writes; missing keys leave the fields as they are.
     */
    public void parseJson(JSONObject json) throws JSONException {
        timestamp = json.optString("timestamp", timestamp);
        lastUpdate = json.optString("last_update", lastUpdate);
        JSONArray array = json.optJSONArray("nids");
        // The id list is replaced, not merged, and only when nids is present; an empty array
        // clears it.
        if (array != null) {
            newsIds = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                newsIds.add(array.optString(i));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeString(this.lastUpdate);
        // hasMore is written as a one-element boolean array, so readFromParcel must read it back
        // into an array of length 1.
        dest.writeBooleanArray(new boolean[] {
            this.hasMore
        });
        dest.writeInt(this.kind);
        dest.writeInt(this.rank);
        dest.writeStringList(this.newsIds);
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: timestamp, last update,
     * has-more, kind, rank, ids.
     */
    public void readFromParcel(Parcel in) {
        this.timestamp = in.readString();
        this.lastUpdate = in.readString();
        boolean[] boolArr = new boolean[1];
        in.readBooleanArray(boolArr);
        this.hasMore = boolArr[0];
        this.kind = in.readInt();
        this.rank = in.readInt();
        // readStringList fills the list it is given, so a new list is created first to receive the
        // ids.
        this.newsIds = new ArrayList<String>();
        in.readStringList(this.newsIds);
    }
}
