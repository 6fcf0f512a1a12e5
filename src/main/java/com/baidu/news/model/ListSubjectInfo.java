/*
 * List subject that holds a title, a head News item and a list of News. It can be sent through a
 * Parcel or turned into a JSON object.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListSubjectInfo implements Parcelable {

    public ListSubjectInfo() {

    }

    ListSubjectInfo(Parcel in) {
        readFromParcel(in);
    }

    public String title;
    public News head;
    public ArrayList<News> news = new ArrayList<News>();

    /**
     * An empty title, a null head, and a null or empty news list are left out of the JSON rather
     * than written as empty values.
     */
    public JSONObject toJson() {
        JSONObject retJsonObj = null;
        try {
            retJsonObj = new JSONObject();

            if (!TextUtils.isEmpty(title)) {
                retJsonObj.put("title", title);
            }
            if (head != null) {
                retJsonObj.put("head", head.toJsonObject());
            }
            if (news != null && news.size() > 0) {
                JSONArray newsJsonArray = new JSONArray();
                for (News nw : news) {
                    newsJsonArray.put(nw.toJsonObject());
                }
                retJsonObj.put("news", newsJsonArray);
            }
        } catch (Exception e) {
            // An exception is only logged, so the result may hold only the keys added before the
            // failure. It is never null, because the object is created first.
            e.printStackTrace();
        }
        return retJsonObj;
    }

    protected void readFromParcel(Parcel in) {
        title = in.readString();
        head = in.readParcelable(NewsBanner.class.getClassLoader());
        // Fills the existing news list, which the field initializer makes non-null.
        in.readTypedList(news, News.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeParcelable(head, flags);
        out.writeTypedList(news);

    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Parcelable.Creator<ListSubjectInfo> CREATOR = new ListSubjectInfoCreator();

}
