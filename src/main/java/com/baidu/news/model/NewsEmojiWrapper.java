/*
 * Pairs an emoji with a sum count and converts the pair to and from JSON and Parcels. The nested
 * emoji_info object is parsed by the emoji's own JSON constructor and written by its toJson.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Emoji（动图）包装类
 */
public class NewsEmojiWrapper implements Parcelable {

    private NewsEmoji   emojiInfo   = null;

    private int         emojiSum    = 0;

    public NewsEmojiWrapper() {

    }

    public NewsEmojiWrapper(int sum, NewsEmoji info) {
        emojiSum = sum;
        emojiInfo = info;
    }

    protected NewsEmojiWrapper(Parcel in) {
        emojiSum = in.readInt();
        // The NewsEmoji class loader lets readParcelable rebuild the nested emoji; a null written
        // by writeToParcel comes back as null.
        emojiInfo = in.readParcelable(NewsEmoji.class.getClassLoader());
    }

    public NewsEmojiWrapper(JSONObject json) {
        parseJson(json);
    }

    private void parseJson(JSONObject json) {
        if (json != null) {
            emojiSum = json.optInt("emoji_sum");

            // Without an emoji_info object, emojiInfo stays null while emojiSum may still be set.
            JSONObject infoJson = json.optJSONObject("emoji_info");
            if (null != infoJson) {
                emojiInfo = new NewsEmoji(infoJson);
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("emoji_sum", emojiSum);
            // A null emoji is left out of the JSON, and parseJson then leaves emojiInfo null
            // again.
            if (emojiInfo != null) {
                json.put("emoji_info", emojiInfo.toJson());
            }
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    public int getEmojiSum() {
        return emojiSum;
    }

    public NewsEmoji getEmojiInfo() {
        return emojiInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: the sum first, then the emoji.
        dest.writeInt(emojiSum);
        dest.writeParcelable(emojiInfo, flags);
    }

    public static final Parcelable.Creator<NewsEmojiWrapper> CREATOR = new NewsEmojiWrapperCreator();
}
