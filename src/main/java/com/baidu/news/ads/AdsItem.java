/*
 * Holds one ad slot's data, filled from a server JSON object, written back with toJson, or passed
 * between components as a Parcelable. parseJson and toJson use the same snake_case keys.
 * writeToParcel and readFromParcel must list the fields in the same order, so a field added to one
 * must go at the same place in the other. AdsItemCreator rebuilds items through the protected
 * parcel constructor.
 */
package com.baidu.news.ads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AdsItem implements Parcelable {

    /**
     * Names the known interaction codes; interactionType is kept as a raw int, so a code outside 0
     * to 2 is stored unchanged.
     */
    public enum InteractionType {

        NO_INTERACTION(0),
        SURFING(1),
        DOWNLOAD(2);

        public int code;

        InteractionType(int code) {
            this.code = code;
        }
    }

    public String adslotId;

    public int creativeType;
    public int interactionType; // 交互效果类型
    public List<String> winNoticeUrls = new ArrayList<String>();// 曝光上报URL

    public String clickUrl;

    public String appName;
    public String appPackage;
    public String appSize;

    protected AdsItem(Parcel in) {
        readFromParcel(in);
    }

    public AdsItem() {

    }

    public AdsItem(JSONObject json) {
        parseJson(json);
    }

    private void parseJson(JSONObject json) {
        // A null object leaves every field at its default: null strings, zero ints and an empty
        // URL list.
        if (json == null) {
            return;
        }
        // optString and optInt return "" and 0 for a missing key, so absent fields come out empty
        // or zero rather than null.
        adslotId = json.optString("adslot_id");
        creativeType = json.optInt("creative_type");
        interactionType = json.optInt("interaction_type");
        JSONArray winNoticeArray = json.optJSONArray("win_notice_url");
        // optJSONArray gives null when the key is missing or not an array, which leaves the list
        // empty; otherwise entries are added in array order.
        if (winNoticeArray != null) {
            for (int j = 0; j < winNoticeArray.length(); j++) {
                winNoticeUrls.add(winNoticeArray.optString(j));
            }
        }
        clickUrl = json.optString("click_url");
        appName = json.optString("app_name");
        appPackage = json.optString("app_package");
        appSize = json.optString("app_size");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("adslot_id", adslotId);
            json.put("creative_type", creativeType);
            json.put("interaction_type", interactionType);
            JSONArray winNoticeArray = new JSONArray();
            for (int j = 0; j < winNoticeUrls.size(); j++) {
                winNoticeArray.put(winNoticeUrls.get(j));
            }
            json.put("win_notice_url", winNoticeArray);
            json.put("click_url", clickUrl);
            json.put("app_name", appName);
            json.put("app_package", appPackage);
            json.put("app_size", appSize);

        } catch (JSONException e) {
            // A JSONException is only printed, and the partly filled object is still returned.
            ThrowableExtension.printStackTrace(e);
        }

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adslotId);
        dest.writeInt(creativeType);
        dest.writeInt(interactionType);
        // The list is written with writeList, and readFromParcel reads it back into a new list
        // that replaces the one created at field initialization.
        dest.writeList(winNoticeUrls);
        dest.writeString(clickUrl);
        dest.writeString(appName);
        dest.writeString(appPackage);
        dest.writeString(appSize);
    }

    protected void readFromParcel(Parcel source) {
        adslotId = source.readString();
        creativeType = source.readInt();
        interactionType = source.readInt();
        winNoticeUrls = source.readArrayList(ArrayList.class.getClassLoader());
        clickUrl = source.readString();
        appName = source.readString();
        appPackage = source.readString();
        appSize = source.readString();
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding items from a parcel; the
     * work is done in AdsItemCreator.
     */
    public static final Creator<AdsItem> CREATOR = new AdsItemCreator();

}
