/*
 * Holds one channel's name, cover URL, query string and type, read from JSON and written back
 * under the keys name, cover_url, query_string and type.
 */
package com.baidu.news.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel {
    public String name;

    public String coverUrl;

    public String queryString;

    public String type;

    /**
     * Absent keys read as empty strings through optString, so a sparse object still builds a
     * channel instead of throwing.
     */
    public Channel(JSONObject json) {
        name = json.optString("name");
        coverUrl = json.optString("cover_url");
        queryString = json.optString("query_string");
        type = json.optString("type");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("cover_url", coverUrl);
            json.put("query_string", queryString);
            json.put("type", type);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }
}
