/*
 * Extends the navigation entry with an isBooked number that travels through JSON under isbooked
 * and through Parcels after the base fields; PushBeans can build a subscription entry from it.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 专题 实体类
 */
public class NavigateSentiTopicItem extends NavigateItem {

    public int isBooked;

    public NavigateSentiTopicItem() {
        super();
    }

    /**
     * Parcel反序列化
     */
    NavigateSentiTopicItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void parseJson(JSONObject work) {
        if (work == null) {
            return;
        }
        super.parseJson(work);

        // A missing isbooked key gives 0.
        isBooked = work.optInt("isbooked");
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // Added to the base JSON, whose serType super.toJson may have just filled in.
            object.putOpt("isbooked", isBooked);
        }
        catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the base fields; readFromParcel reads it last in the same order.
        dest.writeInt(isBooked);
    }

    /**
     * Parcel序列化
     */
    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        isBooked = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 用于Parcelable
     */
    public static final Parcelable.Creator<NavigateSentiTopicItem> CREATOR = new NavigateSentiTopicItemCreator();
}
