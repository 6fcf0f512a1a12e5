/*
 * Internet-writer topic built from a JSON object or a Parcel, holding an id, a name, a news title,
 * a description, two images and a has-new flag. parseJson and toJson map these fields to
 * snake_case keys on top of the Topic state, and writeToParcel and readFromParcel move them in one
 * fixed order. Two authors are equal when their ids match.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Author extends Topic {
    private static final String TAG = Author.class.getSimpleName();

    public String id = "";
    public String name = "";
    public String newsTitle = "";
    public String desc = "";
    public Image image = null;
    public Image bigImage = null;
    public boolean hasNew = false;

    Author(Parcel in) {
        readFromParcel(in);
    }

    public Author(JSONObject jsonAuthor) throws JSONException {
        parseJson(jsonAuthor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTopicId() {
        return this.id;
    }

    @Override
    public String getKind() {
        return "internet_writer";
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void parseJson(JSONObject jsonAuthor) throws JSONException {
        super.parseJson(jsonAuthor);
        // optString gives an empty string for a missing key, so absent fields become "" rather
        // than null.
        id = jsonAuthor.optString("id");
        name = jsonAuthor.optString("name");
        newsTitle = jsonAuthor.optString("news_title");
        desc = jsonAuthor.optString("desc");
        // Both Image objects are created even when their keys are missing, in which case their url
        // is an empty string.
        image = new Image();
        image.url = jsonAuthor.optString("image");
        bigImage = new Image();
        bigImage.url = jsonAuthor.optString("big_image");
        // A missing or non-boolean has_new yields false.
        hasNew = jsonAuthor.optBoolean("has_new"
                , false);
    }

    @Override
    public JSONObject toJson() {
        // Starts from the Topic JSON, so the parent's keys are kept alongside these.
        JSONObject jsonAuthor = super.toJson();
        try {
            jsonAuthor.put("id", id);
            jsonAuthor.put("name", name);
            jsonAuthor.put("news_title", newsTitle);
            jsonAuthor.put("desc", desc);
            jsonAuthor.put("has_new", hasNew);
            // Each image key is skipped when its Image is null, for example one read from a parcel
            // that held null.
            if (image != null) {
                jsonAuthor.put("image", image.url);
            }
            if (bigImage != null) {
                jsonAuthor.put("big_image", bigImage.url);
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the caller still gets the object with whatever keys
            // were already added.
            e.printStackTrace();
        }
        return jsonAuthor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(newsTitle);
        dest.writeString(desc);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(bigImage, flags);
        // The flag travels as a one-element boolean array, so readFromParcel must read it the same
        // way and last.
        boolean[] bProbs = new boolean[1];
        bProbs[0] = hasNew;
        dest.writeBooleanArray(bProbs);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads in exactly the order writeToParcel writes: Topic state, four strings, two images,
        // then the flag.
        super.readFromParcel(in);
        id = in.readString();
        name = in.readString();
        newsTitle = in.readString();
        desc = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        bigImage = in.readParcelable((Image.class.getClassLoader()));
        boolean[] bProbs = new boolean[1];
        in.readBooleanArray(bProbs);
        hasNew = bProbs[0];
    }

    public static final Parcelable.Creator<Author> CREATOR = new AuthorCreator();

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Author)) {
            return false;
        }
        Author other = (Author) o;
        // Only id decides equality; name, images and the flag are ignored.
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
