/*
 * Holds one navigation channel entry and converts it between server JSON, Android Parcels and
 * plain fields. The server's string type and the integer newsType are mapped both ways by
 * resolveNewsType and resolveSerType: parseJson derives newsType from type and id only when
 * news_type is absent, and toJson or prepare fill an empty serType from newsType, cateId and name.
 * Two entries are equal when their cateId matches, so hash-based collections treat items with the
 * same cateId as one. Subclasses add fields by overriding parseJson, readFromParcel and
 * writeToParcel and calling the base version first, so the base fields come first in a subclass's
 * Parcel.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 导航头条实体类
 */
public class NavigateItem implements Parcelable {

    public int newsType = 0;

    public String cateId;           // 分类ID

    public String name = "";   // 分类名字

    public String id;               // 类型ID

    public String serType;          // 类型

    /**
     * Defaults to true; parseJson also falls back to true when isreaded is missing.
     */
    public boolean readed = true;

    public int fixed;

    public NavigateItem() {

    }

    /**
     * 构建，仅支持类型 7 和 22
     */
    public NavigateItem(int fromNewsType, String fromName) throws Exception {
        // Only newsType 7 and 22 pass; for example 9 throws with the message not support type :9.
        // cateId, id and serType stay null on success.
        boolean isError = true;
        switch (fromNewsType) {
            case 7:
            case 22:
                isError = false;
                break;
        }
        if (isError) {
            throw new Exception("not support type :" + fromNewsType);
        }

        newsType = fromNewsType;
        name = fromName;
    }

    /**
     * 解析Parcel
     */
    NavigateItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 构造缓存的数据
     */
    public NavigateItem(String cateId, String name, int newsType) {
        this.cateId = cateId;
        this.name = name;
        this.newsType = newsType;

    }

    /**
     * 构造缓存的数据
     */
    public NavigateItem(String cateId, String name, String id, int newsType) {
        this.cateId = cateId;
        this.name = name;
        this.id = id;
        this.newsType = newsType;
    }

    /**
     * 构造函数
     */
    public NavigateItem(JSONObject addObject) {
        parseJson(addObject);

    }

    /**
     * 解析Json
     */
    protected void parseJson(JSONObject addObject) {
        // A null object leaves the defaults: newsType 0, name empty, readed true, fixed 0 and the
        // other strings null.
        if (addObject == null) {
            return;
        }
        // optString yields an empty string, not null, for a missing key, so cateId, id, serType
        // and name are never null after a non-null parse.
        cateId = addObject.optString("cate_id");

        id = addObject.optString("id");
        serType = addObject.optString("type");
        // An explicit news_type wins; otherwise it is derived, e.g. type tag gives 22, and an
        // empty or unknown type gives -1.
        if (addObject.has("news_type")) {
            newsType = addObject.optInt("news_type");
        }
        else {
            newsType = resolveNewsType(serType, id);
        }
        name = addObject.optString("name");
        readed = addObject.optBoolean("isreaded", true);
        fixed = addObject.optInt("fixed");
    }

    /**
     * 转换成Json对象
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // An empty cateId is left out of the output rather than written as an empty string.
            if (!TextUtils.isEmpty(cateId)) {
                object.putOpt("cate_id", cateId);
            }
            // putOpt skips a null value, so a null id leaves no id key.
            object.putOpt("id", id);

            // This writes the derived value back into the field, so toJson changes the item when
            // serType was empty; resolveSerType returns null for an unmapped newsType such as -1,
            // and putOpt then leaves the type key out.
            if (TextUtils.isEmpty(serType)) {
                serType = resolveSerType(newsType, cateId, name);
            }
            object.putOpt("type", serType);
            // news_type is always written, so parsing this JSON again takes the number directly
            // instead of deriving it.
            object.putOpt("news_type", newsType);

            object.putOpt("name", name);
            object.putOpt("isreaded", readed);
            object.putOpt("fixed", fixed);
        }
        catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return object;
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NavigateItem> CREATOR = new NavigateItemCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel exactly; subclasses append their own fields
        // after these.
        dest.writeString(cateId);
        dest.writeString(id);
        dest.writeString(serType);
        dest.writeInt(newsType);
        dest.writeString(name);
        // The boolean travels as an int, 1 for true and 0 for false.
        dest.writeInt(readed ? 1 : 0);
        dest.writeInt(fixed);
    }

    protected void readFromParcel(Parcel in) {
        cateId = in.readString();
        id = in.readString();
        serType = in.readString();
        newsType = in.readInt();
        name = in.readString();
        readed = (in.readInt() == 1);
        fixed = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NavigateItem)) {
            return false;
        }

        NavigateItem nItem = (NavigateItem) o;

        // Only cateId counts; TextUtils.equals treats two null cateIds as equal, and hashCode
        // returns 0 for that case to stay consistent.
        return TextUtils.equals(this.cateId, nItem.cateId);
    }

    @Override
    public int hashCode() {
        return cateId == null ? 0 : cateId.hashCode();
    }

    public String getName() {
        return name;
    }

    public int getNewsType() {
        return newsType;
    }

    /**
     * Maps the server type string to a newsType; info and chosen both give 0. tabchannel gives 40
     * only when id is 2, so tabchannel with id 5 returns -1, as do empty and unknown types.
     */
    public static int resolveNewsType(String serType, String id) {
        if (TextUtils.isEmpty(serType)) {
            return -1;
        }
        int nType = -1;
        if (TextUtils.equals("info", serType)
            || TextUtils.equals("chosen", serType)) {
            nType = 0;
        }
        else if (TextUtils.equals("local", serType)) {
            nType = 9;
        }
        else if (TextUtils.equals("tag", serType)) {
            nType = 22;
        }
        else if (TextUtils.equals("senti", serType)) {
            nType = 38;
        }
        else if (TextUtils.equals("search", serType)) {
            nType = 7;
        }
        else if (TextUtils.equals("news", serType)) {
            nType = 24;
        }
        else if (TextUtils.equals("image", serType)) {
            nType = 32;
        }
        else if (TextUtils.equals("area", serType)) {
            nType = 34;
        }
        else if (TextUtils.equals("tabchannel", serType)) {
            if (TextUtils.equals("2", id)) {
                nType = 40;
            }
        }
        return nType;
    }

    /**
     * Reverse of resolveNewsType; newsType 0 splits into chosen when cateId is 101 or name is 推荐,
     * else info. Unlisted numbers return null. Mapping 40 to tabchannel and back gives 40 only
     * when id is 2.
     */
    public static String resolveSerType(int newsType, String cateId, String name) {
        String serType = null;
        switch (newsType) {
            case 0:
                if (TextUtils.equals("101", cateId) || TextUtils.equals("推荐", name)) {
                    serType = "chosen";
                }
                else {
                    serType = "info";
                }
                break;
            case 9:
                serType = "local";
                break;
            case 22:
                serType = "tag";
                break;
            case 38:
                serType = "senti";
                break;
            case 7:
                serType = "search";
                break;
            case 24:
                serType = "news";
                break;
            case 32:
                serType = "image";
                break;
            case 34:
                serType = "area";
                break;
            case 40:
                serType = "tabchannel";
                break;
            default:
                break;
        }

        return serType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // super.toString prints the class name and the hex of hashCode, which here comes from
        // cateId.
        builder.append(super.toString());
        builder.append("=mCateId=");
        builder.append(cateId);
        builder.append("=mId=");
        builder.append(id);
        builder.append("=mName=");
        builder.append(name);
        builder.append("=mSerType=");
        builder.append(serType);
        builder.append("=mNewsType=");
        builder.append(newsType);
        builder.append("=isReaded=");
        builder.append(readed);

        return builder.toString();
    }

    /**
     * 判断是否是推荐频道
     */
    public boolean isRecommend() {
        // cateId 101 matches for any newsType, but the name 推荐 only with newsType 0, the same test
        // resolveSerType uses to choose chosen.
        return TextUtils.equals(cateId, "101")
            || (newsType == 0 && TextUtils.equals(name, "推荐"));
    }

    public boolean isVideoChannel() {
        return TextUtils.equals(cateId, "103");
    }

    public boolean isLocalChannel() {
        return TextUtils.equals(cateId, "102");
    }

    public boolean isWorldCupChannel() {
        return TextUtils.equals(cateId, "54");
    }

    /**
     * Fills serType from newsType where the item was built without one (the cache constructors),
     * before the item is handed to its page.
     */
    public void prepare() {
        // Does nothing when serType is already set, even if it disagrees with newsType.
        if (TextUtils.isEmpty(serType)) {
            serType = resolveSerType(newsType, cateId, name);
        }
    }

    /**
     * The picture channel (newsType 32, "image") shows no text to read, so it offers no TTS, like
     * PictureFragment.
     */
    public boolean isTtsDisabled() {
        return newsType == 32;
    }

}
