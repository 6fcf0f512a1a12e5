/*
 * Holds the ten string parameters of an afd ad. They are read from a JSON object, written back
 * with the same keys by toJson, and parcelled in one fixed order. Keys missing from the JSON
 * become empty strings through optString.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * afd 广告的请求和上报参数，取自新闻的 "afd_ad" 对象
 */
public class AfdAdItem implements Parcelable {

    public String sid;

    public String pos;

    public String apiRequestId;

    public String requestUrl;

    public String exposureKey;

    public String exposureExtra;

    public String reportKey;

    public String reportValue;

    public String reportParam;

    public String reportExtra;

    public AfdAdItem() {
    }

    /**
     * A null object leaves every field null. A present object with a missing key gives "" instead.
     */
    public AfdAdItem(JSONObject obj) {
        if (obj == null) {
            return;
        }
        sid = obj.optString("sid");
        pos = obj.optString("pos");
        apiRequestId = obj.optString("api_request_id");
        requestUrl = obj.optString("request_url");
        exposureKey = obj.optString("exposure_key");
        exposureExtra = obj.optString("exposure_extra");
        reportKey = obj.optString("report_key");
        reportValue = obj.optString("report_value");
        reportParam = obj.optString("report_param");
        reportExtra = obj.optString("report_extra");
    }

    /**
     * Reads the ten strings in the order writeToParcel writes them. Adding a field means adding it
     * at the same position in both.
     */
    AfdAdItem(Parcel in) {
        sid = in.readString();
        pos = in.readString();
        apiRequestId = in.readString();
        requestUrl = in.readString();
        exposureKey = in.readString();
        exposureExtra = in.readString();
        reportKey = in.readString();
        reportValue = in.readString();
        reportParam = in.readString();
        reportExtra = in.readString();
    }

    /**
     * Uses the same keys the JSON constructor reads. JSONObject.put with a null value adds no key,
     * so null fields are absent here and come back as "" through the constructor.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sid", sid);
            obj.put("pos", pos);
            obj.put("api_request_id", apiRequestId);
            obj.put("request_url", requestUrl);
            obj.put("exposure_key", exposureKey);
            obj.put("exposure_extra", exposureExtra);
            obj.put("report_key", reportKey);
            obj.put("report_value", reportValue);
            obj.put("report_param", reportParam);
            obj.put("report_extra", reportExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(pos);
        dest.writeString(apiRequestId);
        dest.writeString(requestUrl);
        dest.writeString(exposureKey);
        dest.writeString(exposureExtra);
        dest.writeString(reportKey);
        dest.writeString(reportValue);
        dest.writeString(reportParam);
        dest.writeString(reportExtra);
    }

    public static final Parcelable.Creator<AfdAdItem> CREATOR = new AfdAdItemCreator();
}
