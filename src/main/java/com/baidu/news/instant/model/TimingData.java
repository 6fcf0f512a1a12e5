/*
 * Models the timed top-event section of a response: a name and a news item from top_bigevent, plus
 * an unread count from unread_news. It is built from JSON or from a Parcel. writeToParcel writes
 * name, news and unreadCount in the order readFromParcel reads them, so the two must change
 * together.
 */
package com.baidu.news.instant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.news.model.News;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingData implements Parcelable {

    private static String TOP_KEY = "top_bigevent";

    private static String UNREAD_KEY = "unread_news";

    private static String NAME_KEY = "name";

    private static String NEWS_KEY = "news";

    private static String COUNT_KEY = "count";

    public TimingData(JSONObject obj) {
        readJson(obj);
    }

    public TimingData(Parcel in) {
        readFromParcel(in);
    }

    public String name;

    public News news;

    public int unreadCount;

    public static final Creator<TimingData> CREATOR = new TimingDataCreator();

    private void readJson(JSONObject obj) {
        if (obj != null) {
            try {
                JSONObject topObj = obj.optJSONObject(TOP_KEY);
                // If top_bigevent is missing, name and news stay null; the unread count is still
                // read separately.
                if (topObj != null) {
                    name = topObj.optString(NAME_KEY);
                    news = new News(topObj.optJSONObject(NEWS_KEY));
                }
                JSONObject unreadObj = obj.optJSONObject(UNREAD_KEY);
                if (unreadObj != null) {
                    // A missing unread_news block or count leaves unreadCount at 0.
                    unreadCount = unreadObj.optInt(COUNT_KEY);
                }

            } catch (JSONException e) {
                // A JSONException from the News constructor is logged and ends parsing, so
                // unreadCount is then never read.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
        // News's class loader lets the Parcel resolve the News type when unparcelling.
        news = in.readParcelable(News.class.getClassLoader());
        unreadCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(news, flags);
        dest.writeInt(unreadCount);
    }

}
