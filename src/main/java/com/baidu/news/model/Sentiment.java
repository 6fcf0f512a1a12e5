/*
 * Holds one product's sentiment counts. The JSON constructor uses optString and optInt, so a
 * missing key becomes an empty string or 0. toJson writes the fields back under the same keys, and
 * copyFrom copies them field by field.
 */
package com.baidu.news.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签对应产品的舆情：产品名、bid/pid、标签类型和负面、中性、正面的数量
 */
public class Sentiment {

    public String name;

    public String bid;

    public String pid;

    public String tagType;

    public int negative;

    public int neutral;

    public int positive;

    public Sentiment() {
    }

    public Sentiment(JSONObject obj) {
        // A null object leaves every field at its default, null strings and zero counts, so
        // isValid returns false.
        if (obj == null) {
            return;
        }
        name = obj.optString("name");
        bid = obj.optString("bid");
        pid = obj.optString("pid");
        // The JSON key is tag_type, and toJson writes the field back under that same key.
        tagType = obj.optString("tag_type");
        negative = obj.optInt("negative");
        neutral = obj.optInt("neutral");
        positive = obj.optInt("positive");
    }

    /**
     * A sentiment is shown only for a named product that has at least one count.
     */
    public boolean isValid() {
        // Example: name "A" with counts 0, 2, 0 sums to 2 and passes. A null or empty name fails,
        // and so do counts that sum to 0.
        return name != null && name.length() > 0 && negative + neutral + positive > 0;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // A string field that is null is left out of the object, because put with a null value
            // removes the key instead of storing it.
            obj.put("name", name);
            obj.put("bid", bid);
            obj.put("pid", pid);
            obj.put("tag_type", tagType);
            obj.put("negative", negative);
            obj.put("neutral", neutral);
            obj.put("positive", positive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Null leaves this object unchanged.
     */
    public void copyFrom(Sentiment from) {
        if (from == null) {
            return;
        }
        name = from.name;
        bid = from.bid;
        pid = from.pid;
        tagType = from.tagType;
        negative = from.negative;
        neutral = from.neutral;
        positive = from.positive;
    }
}
