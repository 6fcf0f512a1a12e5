/*
 * Holds one subscription entry: its banner flag, subscribed flag, type, name, id and dim. It is
 * built from JSON, from plain values, from a topic item or from a Parcel, and written back to JSON
 * and Parcels with the same six fields. subscribe is stored as an int where 1 means subscribed,
 * and two entries are equal when name and type match.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 订阅消息实体
 */
public class PushBeans implements Parcelable {
    public int showBanner;

    public int subscribe;

    public String type;

    public String name;

    public String id;

    public String dim;

    public PushBeans(JSONObject jObj) {
        // A null object leaves showBanner and subscribe at 0 and the strings null.
        if (jObj == null) {
            return;
        }
        // opt methods give 0 or an empty string for missing keys.
        showBanner = jObj.optInt("show_banner");
        subscribe = jObj.optInt("subscribe");
        type = jObj.optString("type");
        name = jObj.optString("name");
        id = jObj.optString("id");
        dim = jObj.optString("dim");
    }

    public PushBeans(String fType, String fName, int isSubscribe) {
        type = fType;
        name = fName;
        subscribe = isSubscribe;
    }

    public PushBeans(NavigateSentiTopicItem item, int isSubscribe) {
        // The type comes from PushBeanUtils.getPushType using the item's name and newsType; id is
        // copied, while showBanner and dim stay at their defaults.
        type = PushBeanUtils.getPushType(item.name, item.newsType);
        name = item.name;
        subscribe = isSubscribe;
        id = item.id;
    }

    /**
     * Only the value 1 counts; 0 and any other number such as 2 read as not subscribed.
     */
    public boolean isSubscribed() {
        return (1 == subscribe);
    }

    public void setSubscribe(boolean fSubscribe) {
        // Stores 1 or 0, the values isSubscribed and the JSON use.
        subscribe = fSubscribe ? 1 : 0;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // put with a null string removes the key, so a null type, name, id or dim is left out.
            object.put("show_banner", showBanner);
            object.put("subscribe", subscribe);
            object.put("name", name);
            object.put("type", type);
            object.put("id", id);
            object.put("dim", dim);
        }
        catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return object;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showBanner);
        dest.writeInt(subscribe);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(dim);
    }

    /**
     * 序列化实现
     */
    private void readFromParcel(Parcel in) {
        // Read order must match writeToParcel: showBanner, subscribe, type, name, id, dim.
        showBanner = in.readInt();
        subscribe = in.readInt();
        type = in.readString();
        name = in.readString();
        id = in.readString();
        dim = in.readString();
    }

    public static final Parcelable.Creator<PushBeans> CREATOR = new PushBeanCreator();

    /**
     * Parcel反序列化
     */
    PushBeans(Parcel in) {
        readFromParcel(in);
    }

    public PushBeans() {

    }

    /**
     * 拷贝
     */
    public void copyFrom(PushBeans from) {
        // Null is ignored; otherwise all six fields are overwritten, with strings shared by
        // reference.
        if (from == null) {
            return;
        }
        showBanner = from.showBanner;
        subscribe = from.subscribe;
        type = from.type;
        name = from.name;
        id = from.id;
        dim = from.dim;
    }

    @Override
    public String toString() {
        return " mName ::" + name + " mType::" + type + " mShow_banner :: " + showBanner + " mSubscribe ::"
            + subscribe;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PushBeans)) {
            return false;
        }

        PushBeans beans = (PushBeans) o;

        // Compares name and type only; subscribe, id and the other fields do not affect equality.
        if (this.name.equals(beans.name) && this.type.equals(beans.type)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
