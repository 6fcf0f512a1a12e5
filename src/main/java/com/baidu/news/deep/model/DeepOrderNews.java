/*
 * Holds the payment state of a subscribed deep item, parsed from pay_state and pay_state_display
 * and carried through Parcel and copyFrom. isPaid is the only check made on the numeric state.
 */
package com.baidu.news.deep.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * deep 订阅内容
 */
public class DeepOrderNews implements Parcelable {
    public int payState; // 2:已支付
    public String payStateDisplay;

    public DeepOrderNews() {

    }

    public DeepOrderNews(JSONObject obj) {
        updateFromJson(obj);
    }

    /**
     * Reads an int and then a string, the same order writeToParcel uses.
     */
    public DeepOrderNews(Parcel in) {
        payState = in.readInt();
        payStateDisplay = in.readString();
    }

    /**
     * Only state 2 counts as paid; a missing pay_state parses to 0 and so reads as unpaid.
     */
    public boolean isPaid() {
        return payState == 2;
    }

    public void updateFromJson(JSONObject obj) {
        if (obj != null) {
            payState = obj.optInt("pay_state");
            payStateDisplay = obj.optString("pay_state_display");
        }
    }

    /**
     * The int state is always written; a null display text is skipped by putOpt.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("pay_state", payState);
            obj.putOpt("pay_state_display", payStateDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static final Creator<DeepOrderNews> CREATOR = new Creator<DeepOrderNews>() {
        @Override
        public DeepOrderNews createFromParcel(Parcel in) {
            return new DeepOrderNews(in);
        }

        @Override
        public DeepOrderNews[] newArray(int size) {
            return new DeepOrderNews[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payState);
        dest.writeString(payStateDisplay);
    }

    /**
     * A null source is ignored and the current values are kept.
     */
    public void copyFrom(DeepOrderNews o) {
        if (o != null) {
            payState = o.payState;
            payStateDisplay = o.payStateDisplay;
        }
    }
}
