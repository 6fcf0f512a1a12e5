/*
 * Holds a hot-subject page: title, description, link, header image, and a flat list of news
 * gathered from named columns. The JSON constructor walks column_list, and for each column that
 * has both column_name and news, ColumnNewsParser.parseNewsList builds the entries. A column's
 * name is recorded only when it yields at least one entry. The parcel form carries description,
 * topImageUrl, columnNames and columnNewsList, in that order.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.news.net.protocal.ColumnNewsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSubjectBeans implements Parcelable {

    public String title;
    public String description;
    public String link;
    public String topImageUrl;
    public ArrayList<String> columnNames; //类新闻名称列表
    public ArrayList<News> columnNewsList; //信息流内容列表

    public static final Creator<HotSubjectBeans> CREATOR = new Creator<HotSubjectBeans>() {
        @Override
        public HotSubjectBeans createFromParcel(Parcel in) {
            return new HotSubjectBeans(in);
        }

        @Override
        public HotSubjectBeans[] newArray(int size) {
            return new HotSubjectBeans[size];
        }
    };

    /**
     * Leaves every field null.
     */
    public HotSubjectBeans() { }

    public HotSubjectBeans(Parcel in) {
        // The read order must match writeToParcel. A list written as null is read back as null.
        description = in.readString();
        topImageUrl = in.readString();
        columnNames = in.createStringArrayList();
        columnNewsList = in.createTypedArrayList(News.CREATOR);
    }

    public HotSubjectBeans(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            link = jsonObject.optString("link");
            topImageUrl = jsonObject.optString("topimageurl");

            // Without column_list, both lists stay null rather than empty.
            if (jsonObject.has("column_list")) {
                JSONArray jsonArray = jsonObject.optJSONArray("column_list");
                int arrLength = jsonArray.length();
                for (int index = 0; index < arrLength; index++) {
                    JSONObject columnObject = jsonArray.getJSONObject(index);
                    // Columns missing either key are skipped entirely.
                    if (columnObject.has("column_name") && columnObject.has("news")) {
                        String columnName = columnObject.optString("column_name");
                        ArrayList<News> newsList = ColumnNewsParser.parseNewsList(
                                columnObject, columnName);
                        // A column that yields nothing adds neither news nor a name. For example,
                        // three columns where the second is empty give names for the first and
                        // third only.
                        if (newsList != null && !newsList.isEmpty()) {
                            if (columnNewsList == null) {
                                columnNewsList = new ArrayList<News>();
                            }
                            columnNewsList.addAll(newsList);
                            if (columnNames == null) {
                                columnNames = new ArrayList<String>();
                            }
                            columnNames.add(columnName);
                        }
                    }
                }
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the one the Parcel constructor reads back.
        dest.writeString(description);
        dest.writeString(topImageUrl);
        dest.writeStringList(columnNames);
        dest.writeTypedList(columnNewsList);
    }

}
