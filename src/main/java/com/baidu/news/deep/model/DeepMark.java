/*
 * Holds the rating data for a deep item: score text, whether the user has rated, and display text.
 * JSON parsing and output use the keys score, hasmark and score_display, and the Parcel methods
 * and copyFrom carry the same three fields.
 */
package com.baidu.news.deep.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分
 */
public class DeepMark implements Parcelable {

    public String score; // 分数
    public int hasMark; // 是否点过评分
    public String scoreDisplay; // 文案

    public DeepMark() {
    }

    public DeepMark(JSONObject data) {
        updateFromJson(data);
    }

    public void updateFromJson(JSONObject obj) {
        if (obj != null) {
            score = obj.optString("score");
            // A missing or non-numeric hasmark parses to 0.
            hasMark = obj.optInt("hasmark");
            scoreDisplay = obj.optString("score_display");
        }
    }

    /**
     * Field order must match writeToParcel: string, int, string.
     */
    protected DeepMark(Parcel in) {
        score = in.readString();
        hasMark = in.readInt();
        scoreDisplay = in.readString();
    }

    /**
     * Null strings are omitted by putOpt, while hasMark is always written because it is an int.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("score", score);
            obj.putOpt("hasmark", hasMark);
            obj.putOpt("score_display", scoreDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static final Creator<DeepMark> CREATOR = new Creator<DeepMark>() {
        @Override
        public DeepMark createFromParcel(Parcel in) {
            return new DeepMark(in);
        }

        @Override
        public DeepMark[] newArray(int size) {
            return new DeepMark[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(score);
        dest.writeInt(hasMark);
        dest.writeString(scoreDisplay);
    }

    /**
     * A null source changes nothing.
     */
    public void copyFrom(DeepMark o) {
        if (o != null) {
            score = o.score;
            hasMark = o.hasMark;
            scoreDisplay = o.scoreDisplay;
        }
    }

}
