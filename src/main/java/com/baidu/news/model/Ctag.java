/*
 * A tag with a name and a rim_show style code, loaded from JSON or a Parcel and written back to
 * both. The style checks split the code into basic (0 or 1), alternate (2) and special (3), and
 * isValid is false for any other value.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class Ctag implements Parcelable {

    public String name;

    public int rimShowType;

    public Ctag() {
        super();
    }

    public Ctag(JSONObject o) {
        parseJson(o);
    }

    public Ctag(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A null source leaves this tag unchanged.
     */
    public void copyFrom(Ctag ctag) {
        if (ctag != null) {
            this.name = ctag.name;
            this.rimShowType = ctag.rimShowType;
        }
    }

    /**
     * A null object leaves name null and rimShowType 0, which isBasicStyle counts as basic; a
     * missing rim_show also reads as 0.
     */
    private void parseJson(JSONObject rootObj) {
        if (rootObj != null) {
            name = rootObj.optString("name");
            rimShowType = rootObj.optInt("rim_show");
        }
    }

    public JSONObject toJson() {
        JSONObject rootObj = new JSONObject();
        try {
            // putOpt skips a null name, so the key is left out rather than written as null.
            rootObj.putOpt("name", name);
            rootObj.putOpt("rim_show", rimShowType);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return rootObj;
    }

    /**
     * Reads name then rimShowType, the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        rimShowType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.rimShowType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Ctag> CREATOR = new CtagCreator();

    public boolean isBasicStyle() {
        return 0 == rimShowType || 1 == rimShowType;
    }

    public boolean isSpecialStyle() {
        return 3 == rimShowType;
    }

    public boolean isAltStyle() {
        return 2 == rimShowType;
    }

    /**
     * True when rimShowType is one of the styles above.
     */
    public boolean isValid() {
        return isBasicStyle() || isAltStyle() || isSpecialStyle();
    }

}
