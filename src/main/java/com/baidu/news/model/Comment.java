/*
 * Holds one comment with its author, text, support count, timestamp and reply details, and
 * converts it to and from JSON and a Parcel. parseJson and toJson use the same keys, but only the
 * Parcel form carries replyId and replyToName. Two comments are equal when their commentId and
 * text match, and hashCode combines the same two fields.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class Comment implements Parcelable, JsonSerializable {

    public String commentId = "";

    public String sourceId = "";

    public String text = "";

    public String userName = "";

    public String title;

    public String tid;

    public int supportCount = 0;

    /**
     * Defaults to the creation time; the JSON and Parcel paths overwrite it.
     */
    public long timestamp = System.currentTimeMillis();

    public String userPic = "";

    public String fromSource = "tieba";

    public String vipIntro = "";

    public boolean isReply = false;

    public String replyUserName = "";

    public boolean isHot = false;
    
    public boolean selected = false;

    public String replyId = "";

    public String replyToName = "";

    public Comment() {
        super();
    }

    /**
     * Used by CREATOR; fields that readFromParcel does not read keep their initializer values,
     * such as sourceId "" and title null.
     */
    Comment(Parcel in) {
        readFromParcel(in);
    }

    public Comment(String commentId, String text, String userName, long timestamp,
            String userPic, String from, boolean isReply, String replyUName) {
        super();
        this.commentId = commentId;
        this.text = text;
        this.userName = userName;
        this.timestamp = timestamp;
        this.userPic = userPic;
        this.fromSource = from;
        this.isReply = isReply;
        this.replyUserName = replyUName;
    }

    public Comment(JSONObject o) throws JSONException {
        parseJson(o);
    }

    /**
     * Writes twelve values; readFromParcel must read them in exactly this order and with matching
     * types, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(text);
        dest.writeString(userName);
        dest.writeString(userPic);
        dest.writeString(fromSource);
        dest.writeInt(supportCount);
        dest.writeLong(timestamp);
        dest.writeString(vipIntro);
        // isReply is written as the string "1" or "0", and readFromParcel treats anything but "1"
        // as false.
        dest.writeString(isReply ? "1" : "0");
        dest.writeString(replyUserName);
        dest.writeString(replyId);
        dest.writeString(replyToName);
    }

    private void readFromParcel(Parcel in) {
        commentId = in.readString();
        text = in.readString();
        userName = in.readString();
        userPic = in.readString();
        fromSource = in.readString();
        supportCount = in.readInt();
        timestamp = in.readLong();
        vipIntro = in.readString();
        isReply = "1".equals(in.readString());
        replyUserName = in.readString();
        replyId = in.readString();
        replyToName = in.readString();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Comment)) {
            return false;
        }
        Comment comment = (Comment) o;

        return comment.commentId.equals(this.commentId) && comment.text.equals(this.text);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, e.g. commentId null and text "a" give 0 * 31 + "a".hashCode()
        // = 97.
        return (commentId == null ? 0 : commentId.hashCode()) * 31 + (text == null ? 0 : text.hashCode());
    }

    /**
     * Missing keys fall back to optString's empty string and to 0 from optInt and optLong, so a
     * comment without ts gets timestamp 0 rather than the creation time.
     */
    public void parseJson(JSONObject o) throws JSONException {
        commentId = o.optString("id");
        userName = o.optString("user_name");
        userPic = o.optString("user_pic");
        text = o.optString("text");
        fromSource = o.optString("from");
        supportCount = o.optInt("support_count");
        timestamp = o.optLong("ts");
        vipIntro = o.optString("vip_intro");
        // Any is_reply other than 1 gives false; optInt also accepts the string "1" that toJson
        // writes.
        isReply = o.optInt("is_reply") == 1;
        replyUserName = o.optString("reply_user_name");

    }

    @Override
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", commentId);
            o.put("user_name", userName);
            o.put("user_pic", userPic);
            o.put("text", text);
            o.put("from", fromSource);
            o.put("support_count", supportCount);
            o.put("ts", timestamp);
            o.put("vip_intro", vipIntro);
            // Written as a string, and parseJson reads it back through optInt.
            o.put("is_reply", isReply ? "1" : "0");
            o.put("reply_user_name", replyUserName);
        } catch (JSONException e) {
            // A failed put is printed, and the partly filled object is still returned.
            ThrowableExtension.printStackTrace(e);
        }

        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return " Text ::" + text + "  UserName::" + userName + "  isReply:"+isReply + " replyname :::" +replyUserName;
    }

}
