/*
 * An interest entry with an id, name and status, read from JSON or a Parcel.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Interest implements Parcelable {

    public int id;

    public String name;

    public int status;

    public Interest() {
        super();
    }

    public Interest(JSONObject o) {
        parseJson(o);
    }

    protected Interest(Parcel in) {
        // Reads id, name and status in the order writeToParcel writes them.
        id = in.readInt();
        name = in.readString();
        status = in.readInt();
    }

    private void parseJson(JSONObject rootObj) {
        // A null object leaves id and status 0 and name null; missing keys give 0 or "".
        if (rootObj != null) {
            id = rootObj.optInt("id");
            status = rootObj.optInt("status");
            name = rootObj.optString("name");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(status);
    }

    public static final Creator<Interest> CREATOR = new InterestCreator();
}
