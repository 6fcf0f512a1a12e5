/*
 * Parcelable record of a topic entry with an id, a name and a type. It reads from and writes to
 * JSON under the keys id, name and type, and writes to a Parcel in that same order.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TopicItem implements Parcelable {

    public String id;

    public String name;

    public String type;

    public TopicItem() {
    }

    public TopicItem(JSONObject o) {
        fromJson(o);
    }

    /**
     * A null object leaves all three fields null; missing keys become empty strings through
     * optString.
     */
    private void fromJson(JSONObject jo) {
        if (jo != null) {
            this.id = jo.optString("id");
            this.name = jo.optString("name");
            this.type = jo.optString("type");
        }
    }

    /**
     * A JSONException is only printed, and the object built so far is returned; put with a null
     * value drops the key, so unset fields do not appear.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("id", this.id);
            jo.put("name", this.name);
            jo.put("type", this.type);

        } catch (JSONException ex) {

            ThrowableExtension.printStackTrace(ex);
        }
        return jo;
    }

    protected TopicItem(Parcel in) {
        readFromParcel(in);

    }

    /**
     * Reads id, name and type in the order writeToParcel writes them.
     */
    protected void readFromParcel(Parcel in) {

        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    public static final Parcelable.Creator<TopicItem> CREATOR = new TopicItemCreator();

    /**
     * Each constant carries a public label string, "interact" or "ads".
     */
    public enum TopicItemKind {
        INTERACT("interact"),

        ADS("ads");

        public String label;

        private TopicItemKind(String label) {
            this.label = label;
        }
    }
}
