/*
 * Holds one display item with an icon, link, title and description, read from JSON by parseJson
 * and written to JSON and Parcels. Unlike the other models here, toJson passes JSONException to
 * the caller instead of catching it.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsGoldItem implements Parcelable {
    int     displayType;

    String  icon;

    String  linkUrl;

    String  title;

    String  linkId;

    String  description;

    public NewsGoldItem() {

    }

    public NewsGoldItem(JSONObject obj) throws JSONException {
        parseJson(obj);
    }

    /**
     * Uses only opt methods, so a missing key gives 0 or an empty string rather than an exception;
     * a null object leaves every field unchanged.
     */
    public void parseJson(JSONObject work) throws JSONException {
        if (work == null) {
            return;
        }

        displayType = work.optInt("display_type");
        icon = work.optString("icon");
        linkUrl = work.optString("link_url");
        title = work.optString("title");
        linkId = work.optString("link_id");
        description = work.optString("description");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();

        // put with a null value removes the key, so fields still null because they were never
        // parsed are left out.
        object.put("display_type", displayType);
        object.put("icon", icon);
        object.put("link_url", linkUrl);
        object.put("title", title);
        object.put("link_id", linkId);
        object.put("description", description);

        return object;
    }

    public String getIcon() {
        return icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is displayType, icon, linkUrl, title, linkId, description; whatever reads
        // the Parcel must follow it.
        dest.writeInt(displayType);
        dest.writeString(icon);
        dest.writeString(linkUrl);
        dest.writeString(title);
        dest.writeString(linkId);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<NewsGoldItem> CREATOR = new NewsGoldItemCreator();
}
