/*
 * Pairs a news id with a token and an expiry time string, convertible to and from JSON under the
 * keys nid, token and timestamp. Equality depends on nid alone.
 */
package com.baidu.news.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsToken implements JsonSerializable {
    public String nid = "";

    public String timestamp = "0";

    public String token = "";

    public NewsToken(String nid, String token, String expiredTime) {
        this.nid = nid;
        this.token = token;
        // The expiry time is stored in timestamp, the field written under the "timestamp" key.
        timestamp = expiredTime;
    }

    public NewsToken(JSONObject json) throws JSONException {
        this.parseJson(json);
    }

    /**
     * Missing keys become "", replacing the field defaults.
     */
    public void parseJson(JSONObject data) throws JSONException {
        nid = data.optString("nid");
        token = data.optString("token");
        timestamp = data.optString("timestamp");
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("token", token);
            data.put("timestamp", timestamp);
        } catch (JSONException exc) {
            ThrowableExtension.printStackTrace(exc);
        }
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is already false for null. After this check only nid is compared, so token
        // and timestamp are ignored.
        if (o == null || !(o instanceof NewsToken)) {
            return false;
        }

        return this.nid.equals(((NewsToken) o).nid);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
