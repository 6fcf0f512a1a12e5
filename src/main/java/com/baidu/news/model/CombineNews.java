/*
 * A feed item that bundles several News entries with a channel name and an optional theme id. It
 * can be built from JSON, written back to JSON and passed through a Parcel. The JSON keys it
 * writes (nid, pulltime, title, layout, cname, news, theme.tid) are the same ones parseJson reads,
 * so a round trip keeps these fields. Only entries whose isValid() is true are kept.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:新闻实体类
 * @Description:由多个新闻或者图集或者视频等整合后的信息流流内容
 */
public class CombineNews extends News {

    public String channelName;
    public ArrayList<News> newsList;
    public String themeId;

    public static final Parcelable.Creator<CombineNews> CREATOR = new Parcelable.Creator<CombineNews>() {
        public CombineNews createFromParcel(Parcel source) {
            return new CombineNews(source);
        }

        public CombineNews[] newArray(int size) {
            return new CombineNews[size];
        }
    };

    public CombineNews(JSONObject json) throws JSONException {
        super(json);
        // parseJson rebuilds newsList from a new list each time, so calling it after the super
        // constructor replaces the entries rather than adding to them.
        parseJson(json);
    }

    protected CombineNews(Parcel in) {
        // Java implicitly calls News's no-argument constructor first. readFromParcel then fills
        // both the base fields and the fields of this class.
        readFromParcel(in);
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        // super.parseJson is not called; the shared fields newsId, pullTime, title and layout are set
        // here directly.
        if (jsonObject != null) {
            newsId = jsonObject.optString("nid");
            pullTime = jsonObject.optString("pulltime");
            title = jsonObject.optString("title");
            layout = jsonObject.optString("layout");
            channelName = jsonObject.optString("cname");
            //所有的单条News
            newsList = new ArrayList<News>();
            if (jsonObject.has("news")) {
                JSONArray newsArray = jsonObject.optJSONArray("news");
                int newsArrayLength = newsArray.length();
                for (int i = 0; i < newsArrayLength; i++) {
                    // getJSONObject throws a JSONException for a non-object element. That
                    // exception propagates out of parseJson and the constructor.
                    JSONObject itemObject = newsArray.getJSONObject(i);
                    News news = new News(itemObject);
                    // Invalid entries are dropped silently. For example, three entries with one
                    // invalid give a list of two.
                    if (news.isValid()) {
                        newsList.add(news);
                    }
                }
            }
            // themeId stays null when there is no theme object.
            if (jsonObject.has("theme")) {
                JSONObject themeJson = jsonObject.optJSONObject("theme");
                if (themeJson != null) {
                    themeId = themeJson.optString("tid");
                }
            }
        }
    }

    @Override
    public String toJsonString() {
        return toJsonObject().toString();
    }

    @Override
    public JSONObject toJsonObject() {
        // The base object is extended here, and the shared keys are written again with this
        // object's values.
        JSONObject jsonObject = super.toJsonObject();
        if (jsonObject != null) {
            try {
                jsonObject.putOpt("nid", newsId);
                jsonObject.putOpt("pulltime", pullTime);
                jsonObject.putOpt("title", title);
                jsonObject.putOpt("layout", layout);
                jsonObject.putOpt("cname", channelName);
                //所有的单条News
                if (newsList != null && !newsList.isEmpty()) {
                    JSONArray newsArray = new JSONArray();
                    for (News news : newsList) {
                        newsArray.put(news.toJsonObject());
                    }
                    jsonObject.put("news", newsArray);
                }
                // Both null and empty themeId skip the theme object, and either one parses back as
                // null.
                if (!TextUtils.isEmpty(themeId)) {
                    JSONObject themeJson = new JSONObject();
                    themeJson.put("tid", themeId);
                    jsonObject.putOpt("theme", themeJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The read order must match writeToParcel exactly: base fields, then newsId, pullTime, title,
        // layout, cname, the news list and themeId.
        newsId = in.readString();
        pullTime = in.readString();
        title = in.readString();
        layout = in.readString();
        channelName = in.readString();
        // Entries are rebuilt with News.CREATOR, which matches parseJson creating only plain News
        // objects.
        newsList = in.createTypedArrayList(News.CREATOR);
        themeId = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // This order mirrors readFromParcel field for field. Reordering either side would shift
        // every later value.
        super.writeToParcel(dest, flags);
        dest.writeString(newsId);
        dest.writeString(pullTime);
        dest.writeString(title);
        dest.writeString(layout);
        dest.writeString(channelName);
        dest.writeTypedList(newsList);
        dest.writeString(themeId);
    }
}
