package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻Banner数据
 */
public class NewsBanner extends News implements Banner {
    /**
     * 构造函数
     */
    public NewsBanner(JSONObject obj) throws JSONException {
        super(obj);
    }

    /**
     * 构造函数
     */
    public NewsBanner(JSONObject obj, int newsType) throws JSONException {
        super(obj, newsType);
    }

    /**
     * Parcel反序列化
     */
    NewsBanner(Parcel in) {
        super(in);
    }

    @Override
    public String getKind() {
        return "news";
    }

    @Override
    public String getKey() {
        // The banner key is the news id.
        return newsId;
    }

    @Override
    public boolean isSelected() {
        // Selection state shares the hasRead flag. setSelected below sets that flag rather than
        // building JSON.
        return hasRead;
    }

    @Override
    public void setSelected(boolean selected) {
        hasRead = selected;
    }

    @Override
    public JSONObject toJson() {
        // JSON output comes from toJsonObject instead of the inherited toJson.
        return toJsonObject();
    }

    public static final Parcelable.Creator<NewsBanner> CREATOR = new NewsBannerCreator();
}
