/*
 * Parses one cover entry from a JSONObject into string fields, and turns each missing common key
 * into an empty string. It then reads data that depends on type: a nested News for news and ad, a
 * z_id for z, and an ad URL for ad and interactive. All parsing happens in the constructor; after
 * that the object is read through getters only.
 */
package com.baidu.news.cover;

import android.text.TextUtils;

import com.baidu.news.model.News;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 封面新闻
 */
public class CoverNews {

    private String type;

    private String newsType;

    private String coverImageUrl;

    private String title;

    private News news;

    private String startTime;

    private String endTime;

    private String abstractText;

    private String zId;

    private String adUrl;

    private String adTag;

    private String showTime; // 展示时间

    private String adsId;

    /**
     * obj must be non-null, since parseFields calls has() on it straight away.
     */
    public CoverNews(JSONObject obj) {
        parseFields(obj);
    }

    /**
     * A missing coverimageurl key also counts as empty, because parsing stores an empty string for
     * it.
     */
    public boolean isCoverImageEmpty() {
        return TextUtils.isEmpty(coverImageUrl);
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public News getNews() {
        return news;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAdsId() {
        return adsId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAdTag() {
        return adTag;
    }

    public String getShowTime() {
        return showTime;
    }

    private void parseFields(JSONObject obj) {
        // Each common key is tested with has() first, so an absent key ends up as an empty string
        // rather than null.
        type = obj.has("type") ? obj.optString("type") : "";
        newsType = obj.has("news_type") ? obj.optString("news_type") : "";
        coverImageUrl = obj.has("coverimageurl") ? obj.optString("coverimageurl") : "";
        title = obj.has("title") ? obj.optString("title") : "";
        abstractText = obj.has("abs") ? obj.optString("abs") : "";
        startTime = obj.has("stime") ? obj.optString("stime") : "";
        endTime = obj.has("etime") ? obj.optString("etime") : "";
        adTag = obj.has("ad_tag") ? obj.optString("ad_tag") : "";
        showTime = obj.has("show_time") ? obj.optString("show_time") : "";
        adsId = obj.has("ads_id") ? obj.optString("ads_id") : "";

        // Type picks which extra fields are read. An unknown or empty type, or news without a news
        // key, leaves news, zId and adUrl null.
        if ("news".equals(type) && obj.has("news")) {
            try {
                // If the news value is not a JSON object, getJSONObject throws. The error is
                // printed, news stays null, and the string fields already parsed are kept.
                news = new News(obj.getJSONObject("news"));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if ("z".equals(type) && obj.has("z_id")) {
            // Unlike the common strings, zId stays null rather than empty when z_id is absent.
            zId = obj.optString("z_id");
        } else if ("ad".equals(type)) {
            // Ad entries read the click URL and the nested News independently, so either one can
            // be present without the other.
            if (obj.has("ad_url")) {
                adUrl = obj.optString("ad_url");
            }
            if (obj.has("news")) {
                try {
                    news = new News(obj.getJSONObject("news"));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else if ("interactive".equals(type)) {
            // Interactive entries use only the ad URL; without the key, adUrl stays null.
            if (obj.has("ad_url")) {
                adUrl = obj.optString("ad_url");
            }
        }
    }
}
