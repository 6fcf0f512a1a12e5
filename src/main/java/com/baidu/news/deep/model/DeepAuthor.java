/*
 * Author record for deep content that moves between JSON, Parcel and other instances.
 * updateFromJson and toJson share the same snake_case keys, and writeToParcel and the Parcel
 * constructor share the same field order. copyFrom overwrites every field, so all four paths carry
 * the same ten fields.
 */
package com.baidu.news.deep.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepAuthor implements Parcelable {

    public String id; // DEEP 作者 id
    public String userId;
    public String name;
    public String nameSign;
    public String description;
    public String wishes;
    public String avatar; // 头像
    public String type; // 作者类型
    /**
     * Read with optInt, so a missing or non-numeric hasfollow gives 0.
     */
    public int hasFollow; // 是否关注
    public String forumId; // 论坛跳转
    
    public DeepAuthor() {
        
    }
    
    /**
     * A null object leaves every field at its default: null strings and 0.
     */
    public DeepAuthor(JSONObject obj) {
        updateFromJson(obj);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
     * every later field.
     */
    protected DeepAuthor(Parcel in) {
        id = in.readString();
        userId = in.readString();
        name = in.readString();
        nameSign = in.readString();
        description = in.readString();
        wishes = in.readString();
        avatar = in.readString();
        type = in.readString();
        hasFollow = in.readInt();
        forumId = in.readString();
    }
    
    /**
     * optString turns a missing key into an empty string, not null; every field is overwritten
     * even when its key is absent.
     */
    public void updateFromJson(JSONObject obj) {
        if (obj != null) {
            id = obj.optString("id");
            userId = obj.optString("user_id");
            name = obj.optString("name");
            nameSign = obj.optString("name_sign");
            description = obj.optString("description");
            wishes = obj.optString("wishes");
            avatar = obj.optString("avatar");
            type = obj.optString("type");
            hasFollow = obj.optInt("hasfollow");
            forumId = obj.optString("forum_id");
        }
    }
    
    /**
     * putOpt skips null values, so fields never set produce no key, while empty strings from
     * parsing are written. A JSONException is only logged, and the object built so far is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("id", id);
            obj.putOpt("user_id", userId);
            obj.putOpt("name", name);
            obj.putOpt("name_sign", nameSign);
            obj.putOpt("description", description);
            obj.putOpt("wishes", wishes);
            obj.putOpt("avatar", avatar);
            obj.putOpt("type", type);
            obj.putOpt("hasfollow", hasFollow);
            obj.putOpt("forum_id", forumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Rebuilds authors from a Parcel through the protected constructor.
     */
    public static final Creator<DeepAuthor> CREATOR = new Creator<DeepAuthor>() {
        @Override
        public DeepAuthor createFromParcel(Parcel in) {
            return new DeepAuthor(in);
        }

        @Override
        public DeepAuthor[] newArray(int size) {
            return new DeepAuthor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(nameSign);
        dest.writeString(description);
        dest.writeString(wishes);
        dest.writeString(avatar);
        dest.writeString(type);
        dest.writeInt(hasFollow);
        dest.writeString(forumId);
    }
    
    /**
     * Copies field references, so the strings are shared; a null source leaves this instance
     * unchanged.
     */
    public void copyFrom(DeepAuthor o) {
        if (o != null) {
            id = o.id;
            userId = o.userId;
            name = o.name;
            nameSign = o.nameSign;
            description = o.description;
            wishes = o.wishes;
            avatar = o.avatar;
            type = o.type;
            hasFollow = o.hasFollow;
            forumId = o.forumId;
        }
    }
}
