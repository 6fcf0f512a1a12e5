/*
 * Extends the navigation entry with a logo URL and an address that are read from JSON and carried
 * through Parcels after the base fields.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 搜索的话题 实体
 */
public class NavigateSearchTopicItem extends NavigateItem {

    public String logoUrl;

    public String address;

    public NavigateSearchTopicItem() {
        super();
    }

    /**
     * Parcel反序列化
     */
    NavigateSearchTopicItem(Parcel in) {
        // Runs after the implicit no-argument super constructor; readFromParcel here is this
        // class's override, so base fields are read first, then logoUrl and address.
        readFromParcel(in);
    }

    /**
     * 构造函数
     */
    public NavigateSearchTopicItem(String cateId, String name, String id, int newsType) {
        // The three-argument base constructor leaves id null, so it is set here afterwards.
        super(cateId, name, newsType);
        this.id = id;
    }

    @Override
    protected void parseJson(JSONObject work) {
        if (work == null) {
            return;
        }

        super.parseJson(work);
        // Missing logourl or address keys give empty strings.
        logoUrl = work.optString("logourl");
        address = work.optString("address");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(logoUrl);
        dest.writeString(address);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        logoUrl = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 用于Parcelable
     */
    public static final Parcelable.Creator<NavigateSearchTopicItem> CREATOR = new NavigateSearchTopicItemCreator();
}
