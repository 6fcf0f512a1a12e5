/*
 * A News entry with a collect key and a collected flag, built from JSON or copied from another
 * News. Parcelling appends those two values after the News fields, and readFromParcel reads them
 * back in the same order.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectNews extends News {

    public String collectKey = "";

    public boolean collected = false;

    public CollectNews(JSONObject o, String key, boolean collected) throws JSONException {
        super(o);
        this.collectKey = key;
        this.collected = collected;
        // Only the JSON constructor marks the entry as a favorite; the News-copy constructor
        // leaves isFavorite as super(news) sets it.
        this.isFavorite = true;
    }

    public CollectNews(News news, String key, boolean collected) {
        super(news);
        this.collectKey = key;
        this.collected = collected;
    }

    /**
     * readFromParcel runs after the field initializers, so the collectKey and collected it reads
     * are kept.
     */
    CollectNews(Parcel in) {
        super();
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(collectKey);
        // The flag is written as a one-element boolean array, so readFromParcel must read back an
        // array of length one at the same position.
        dest.writeBooleanArray(new boolean[] {
                collected
        });
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        collectKey = in.readString();
        boolean[] bfs = new boolean[1];
        in.readBooleanArray(bfs);
        collected = bfs[0];
    }

    public static final Parcelable.Creator<CollectNews> CREATOR = new CollectNewsCreator();
}
