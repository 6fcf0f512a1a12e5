/*
 * Holds one emoji animation with day and night image URLs for the article page and the feed, plus
 * a count. The Gson field names and the hand-written parseJson and toJson use the same keys, so
 * toJson output fed back through the JSON constructor restores the same seven fields. extra goes
 * through Parcels but not JSON, and newsId is set only through setNewsId.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 流和文章页面Emoji（动图）实体类
 */
public class NewsEmoji implements Parcelable {
    /**
     * Gson uses these names when it maps this class; parseJson and toJson do not read the
     * annotations and repeat the keys by hand.
     */
    @SerializedName("em_id")
    private int     emId       = 0;

    @SerializedName("name")
    private String  name       = null;

    @SerializedName("url")
    private String  url        = null;

    @SerializedName("url_night")
    private String  urlNight   = null;

    @SerializedName("num")
    private int     num        = 0;

    @SerializedName("feedurl")
    private String  feedUrl    = null;

    @SerializedName("feedurl_night")
    private String  feedUrlNight    = null;

    private String newsId;
    private String extra;      // 额外信息，不写入JSON

    public NewsEmoji() {

    }

    public NewsEmoji(JSONObject json) {
        parseJson(json);
    }

    /**
     * Read order must match writeToParcel: emId, name, url, urlNight, num, feedUrl, feedUrlNight,
     * extra.
     */
    protected NewsEmoji(Parcel in) {
        emId = in.readInt();
        name = in.readString();
        url = in.readString();
        urlNight = in.readString();
        num = in.readInt();
        feedUrl = in.readString();
        feedUrlNight = in.readString();
        extra = in.readString();

    }
    private void parseJson(JSONObject json) {
        // A null object leaves every field at its default: 0 for numbers, null for strings.
        if (json != null) {
            emId = json.optInt("em_id");

            num = json.optInt("num");
            // optString returns an empty string for a missing key, so a parsed URL is never null.
            url = json.optString("url");
            urlNight = json.optString("url_night");
            feedUrl = json.optString("feedurl");
            feedUrlNight = json.optString("feedurl_night");

            name = json.optString("name");
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("em_id", emId);
            json.put("num", num);
            // JSONObject.put with a null value removes the key, so a null url is left out, and
            // parsing that JSON back gives an empty string instead of null.
            json.put("url", url);
            json.put("url_night", urlNight);
            json.put("feedurl", feedUrl);
            json.put("feedurl_night", feedUrlNight);
            json.put("name", name);
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    public int getEmId() {
        return emId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getNum() {
        return num;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String status) {
        extra = status;
    }

    /** The news the reader picked this emoji for (set when the pick is answered). */
    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getUrlNight() {
        return urlNight;
    }

    public String getFeedUrlNight() {
        return feedUrlNight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(emId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(urlNight);
        dest.writeInt(num);
        dest.writeString(feedUrl);
        dest.writeString(feedUrlNight);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<NewsEmoji> CREATOR = new NewsEmojiCreator();
}
