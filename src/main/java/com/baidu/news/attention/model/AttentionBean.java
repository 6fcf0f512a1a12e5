/*
 * Holds one forum entry (its id, name, type, follow state, push flag and display fields) and
 * converts it to and from two forms: snake_case JSON keys through toModel and getJsonObject, and
 * Android Parcels through writeToParcel, readFromParcel and CREATOR. The type string and the
 * integer status fields drive the predicate helpers and the display label. mIsSelected and
 * mHasMore are carried by neither JSON nor Parcel, so a rebuilt copy has both false.
 */
package com.baidu.news.attention.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.news.model.Ctag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注相关的数据model
 */
public class AttentionBean implements Parcelable {


    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, which reads
     * fields in the order writeToParcel writes them.
     */
    public static final Creator<AttentionBean> CREATOR = new Creator<AttentionBean>() {
        @Override
        public AttentionBean createFromParcel(Parcel source) {
            return new AttentionBean(source);
        }

        @Override
        public AttentionBean[] newArray(int size) {
            return new AttentionBean[size];
        }
    };

    // 相关常量内容
    public static final String FORUM_TYPE_BAIJIA = "baijia";
    public static final String FORUM_TYPE_MEDIA = "media";
    public static final String FORUM_TYPE_TOPIC = "topic";
    public static final String FORUM_TYPE_HOT = "hot";
    public static final String ID_WEEK_HOT = "h_007"; // 一周热点 id
    public static final String ID_ADD_TO_SPECIAL = "add_to_special";

    // 0：未关注；1：普通关注；2：特别关注
    public static final int IS_UN_FOLLOW = 0;
    public static final int IS_COMMON = 1;
    public static final int IS_SPECIAL = 2;

    // 是否有更新
    public static final int HAS_UPDATE = 1;


    public String mForumId; // 关注项id
    public String mForumName; // 关注项名称
    public String mForumType; // 关注项类型（baijia/media/topic/hot）
    public String mForumIcon; // 关注项图标
    public String mForumAbstract; // 关注项简介
    public String mForumMotto; // 关注项座右铭
    public int mFollowStatus; // 关注状态（0：未关注；1：普通关注；2：特别关注）
    public int mFollowCount; // 关注人数
    public int mVipLevel; // 认证级别
    public String mForumHrPostion; // 认证名称
    public int mHasUpdate; // 是否有更新
    public String mUpdateTs; // 上次更新时间
    public String mForumNewsTitle; // 信息流标题
    public String mShareUrl; // 分享地址
    public int mIsPushOpened; // 是否推送信息流(0:不推送，1：推送)
    /**
     * Written to JSON only when non-null with a non-empty name; sent through writeParcelable, so
     * its class must implement Parcelable.
     */
    public Ctag mCtag;
    public String mTs; // 时间戳
    public String mWenJuanUrl; // 问卷链接

    public boolean mIsSelected = false; // 是否选中
    public boolean mHasMore = false;


    /**
     * Leaves strings null and ints zero, so isValid is false until the fields are filled.
     */
    public AttentionBean() {
    }

    protected AttentionBean(Parcel source) {
        readFromParcel(source);
    }

    public AttentionBean(JSONObject json) throws JSONException {
        toModel(json);
    }


    public AttentionBean(JSONObject json, int src) throws JSONException {
        toModel(json);
    }

    /**
     * Missing keys fall back to org.json defaults: optString gives an empty string and optInt
     * gives 0, so an absent follow_status reads as IS_UN_FOLLOW and an absent is_subcribe_push as
     * push off. A null json leaves every field unchanged. mCtag is always replaced, built from
     * optJSONObject, which yields null when ctag is absent.
     */
    public void toModel(JSONObject json) throws JSONException {
        if (json != null) {
            mForumId = json.optString("forum_id");
            mForumName = json.optString("forum_name");
            mForumType = json.optString("forum_type");
            mForumIcon = json.optString("forum_icon");
            mForumAbstract = json.optString("forum_abstract");
            mForumMotto = json.optString("forum_motto");
            mFollowStatus = json.optInt("follow_status");
            mFollowCount = json.optInt("follow_count");
            mVipLevel = json.optInt("vip_level");
            mForumHrPostion = json.optString("forum_hr_postion");
            mHasUpdate = json.optInt("is_update");
            mUpdateTs = json.optString("update_ts");
            mForumNewsTitle = json.optString("forum_news_title");
            mShareUrl = json.optString("share_url");
            mIsPushOpened = json.optInt("is_subcribe_push");
            mTs = json.optString("ts");
            mCtag = new Ctag(json.optJSONObject("ctag"));
            mWenJuanUrl = json.optString("wenjuan_url");
        }
    }

    /**
     * Uses the same keys toModel reads. Most values go in with put; ctag, ts and wenjuan_url use
     * putOpt, which skips a null value. A JSONException is only printed, and the object comes back
     * with the keys added before it.
     */
    public JSONObject getJsonObject(){
        JSONObject json = new JSONObject();
        try {
            json.put("forum_id", mForumId);
            json.put("forum_name", mForumName);
            json.put("forum_type", mForumType);
            json.put("forum_icon", mForumIcon);
            json.put("forum_abstract", mForumAbstract);
            json.put("forum_motto", mForumMotto);
            json.put("follow_status", mFollowStatus);
            json.put("follow_count", mFollowCount);
            json.put("vip_level", mVipLevel);
            json.put("forum_hr_postion", mForumHrPostion);
            json.put("is_update", mHasUpdate);
            json.put("update_ts", mUpdateTs);
            json.put("forum_news_title", mForumNewsTitle);
            json.put("share_url", mShareUrl);
            json.put("is_subcribe_push",mIsPushOpened);
            // When mCtag is null or has an empty name the ctag key is left out entirely.
            if(mCtag!=null && !TextUtils.isEmpty(mCtag.name)){
                json.putOpt("ctag", mCtag.toJson());
            }
            json.putOpt("ts", mTs);
            json.putOpt("wenjuan_url", mWenJuanUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the format: readFromParcel must read the same types in exactly this
     * order, and a new field has to be added at the same position in both methods, or every later
     * field is read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mForumId);
        dest.writeString(mForumName);
        dest.writeString(mForumType);
        dest.writeString(mForumIcon);
        dest.writeString(mForumAbstract);
        dest.writeString(mForumMotto);
        dest.writeInt(mFollowStatus);
        dest.writeInt(mFollowCount);
        dest.writeInt(mVipLevel);
        dest.writeString(mForumHrPostion);
        dest.writeInt(mHasUpdate);
        dest.writeString(mUpdateTs);
        dest.writeString(mForumNewsTitle);
        dest.writeString(mShareUrl);
        dest.writeInt(mIsPushOpened);
        dest.writeParcelable(mCtag, flags);
        dest.writeString(mTs);
        dest.writeString(mWenJuanUrl);
    }

    public void readFromParcel(Parcel source) {
        mForumId = source.readString();
        mForumName = source.readString();
        mForumType = source.readString();
        mForumIcon = source.readString();
        mForumAbstract = source.readString();
        mForumMotto = source.readString();
        mFollowStatus = source.readInt();
        mFollowCount = source.readInt();
        mVipLevel = source.readInt();
        mForumHrPostion = source.readString();
        mHasUpdate = source.readInt();
        mUpdateTs = source.readString();
        mForumNewsTitle = source.readString();
        mShareUrl = source.readString();
        mIsPushOpened = source.readInt();
        // Ctag's class loader is passed so readParcelable can instantiate the stored Ctag.
        mCtag = source.readParcelable(Ctag.class.getClassLoader());
        mTs = source.readString();
        mWenJuanUrl = source.readString();
    }

    /**
     * True only when id, type and name are all non-empty; because toModel stores an empty string
     * for a missing key, a JSON item lacking any of the three fails here.
     */
    public boolean isValid() {
        boolean valid = false;
        if (!TextUtils.isEmpty(mForumId) && !TextUtils.isEmpty(mForumType) && !TextUtils
                .isEmpty(mForumName)) {
            valid = true;
        }
        return valid;
    }

    /**
     * 类型名称
     */
    public String getTypeName() {
        // Any type other than baijia, media or hot, including null or an unknown string, takes the
        // last branch; for example both "topic" and "abc" give 话题.
        String typeName = "百家号";
        if (FORUM_TYPE_BAIJIA.equals(mForumType)) {
            typeName = "百家号";
        } else if (FORUM_TYPE_MEDIA.equals(mForumType)) {
            typeName = "媒体";
        } else if (FORUM_TYPE_HOT.equals(mForumType)) {
            typeName = "热门";
        } else {
            typeName = "话题";
        }
        return typeName;
    }

    /**
     * 判断是否已经关注
     */
    public boolean isFollow() {
        // Any non-zero status counts as followed, so both IS_COMMON and IS_SPECIAL give true.
        return !(mFollowStatus == IS_UN_FOLLOW);
    }

    /**
     * 判断是否特别关注
     */
    public boolean isSpecialFollow() {
        return (mFollowStatus == IS_SPECIAL);
    }

    /**
     * 是否是热门类型的
     */
    public boolean isHotType() {
        // TextUtils.equals accepts null, so a null mForumType makes every type check false.
        return TextUtils.equals(mForumType, FORUM_TYPE_HOT);
    }

    /**
     * 是否是百家类型的
     */
    public boolean isBaijiaType() {
        return TextUtils.equals(mForumType, FORUM_TYPE_BAIJIA);
    }

    /**
     * 是否是媒体类型的
     */
    public boolean isMediaType() {
        return TextUtils.equals(mForumType, FORUM_TYPE_MEDIA);
    }

    /**
     * 是否是话题类型的
     */
    public boolean isTopicType() {
        return TextUtils.equals(mForumType, FORUM_TYPE_TOPIC);
    }

    /**
     * 获取当前推送状态
     *
     * @return true-开启推送，false-关闭推送
     */
    public boolean isPushOpened() {
        // Only the value 1 counts as opened; setPushOpened stores 1 or 0, while values from JSON
        // or a Parcel are kept as given.
        return mIsPushOpened == 1;
    }

    /**
     * 设置当前推送状态
     *
     * @param isPushOpened true-开启推送，false-关闭推送
     */
    public void setPushOpened(boolean isPushOpened) {
        mIsPushOpened = isPushOpened ? 1 : 0;
    }

}
