/*
 * Models the bottom_bigevent block of a response: a named event with a count and its news list,
 * built from JSON or restored from a Parcel. writeToParcel writes count, name and news in that
 * order, and the Parcel constructor must read them back in the same order.
 */
package com.baidu.news.instant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.news.model.News;
import com.baidu.news.af.api.NewsJsonUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomBigEvent implements Parcelable {

    private static String BOTTOM_KEY = "bottom_bigevent";
    private static String NAME_KEY = "name";
    private static String COUNT_KEY = "count";
    public static final Creator<BottomBigEvent> CREATOR = new BottomBigEventCreator();
    public int count;

    public ArrayList<News> news = new ArrayList<News>();

    public String name;

    protected BottomBigEvent(Parcel in) {
        count = in.readInt();
        name = in.readString();
        // Reads the list with News.CREATOR, matching writeTypedList below.
        news = in.createTypedArrayList(News.CREATOR);
    }

    public BottomBigEvent(JSONObject obj) {
        readJson(obj);
    }

    private void readJson(JSONObject obj) {
        if (obj != null) {
            try {
                // When the block is absent, count stays 0, name stays null and news keeps its
                // empty list.
                JSONObject bottom = obj.optJSONObject(BOTTOM_KEY);
                if (bottom != null) {
                    count = bottom.optInt(COUNT_KEY);
                    name = bottom.optString(NAME_KEY);
                    news = NewsJsonUtil.parseNewsList(bottom);
                }
            } catch (JSONException e) {
                // A JSONException from parseNewsList is logged, and count and name keep the values
                // already read.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(name);
        dest.writeTypedList(news);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
