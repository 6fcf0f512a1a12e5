/*
 * Keeps a district's news paging state, with its ids, shown and total counts and timestamps, and
 * serializes it to a JSON string in which the news ids are joined into one comma-separated "nids"
 * value. parseJson reads that string back, and hasMore compares the two counts. requestTime and
 * newsList are not part of the JSON.
 */
package com.baidu.news.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictNewsList {
    public String districtId;

    public String timeStamp = "0";

    public ArrayList<String> newsIds = new ArrayList<String>();

    public int showCount;

    public int totalCount;

    /**
     * Set to the current time in milliseconds, as a decimal string, when the object is created.
     */
    public String lastUpdate = System.currentTimeMillis() + "";

    public String requestTime = System.currentTimeMillis() + "";

    public ArrayList<News> newsList = new ArrayList<News>();

    /**
     * Field defaults apply first, then parseJson overwrites the keys it finds and appends ids to
     * the empty list.
     */
    public DistrictNewsList(String json) {
        this.parseJson(json);
    }

    public DistrictNewsList() {

    }

    public String toJson() {
        JSONObject data = new JSONObject();

        try {
            data.put("districtId", districtId);
            data.put("timeStamp", timeStamp);
            data.put("showCount", showCount);
            data.put("totalCount", totalCount);
            data.put("lastUpdate", lastUpdate);

            // Example: ids a, b and c give "a,b,c" with no trailing comma, and an empty list gives
            // "".
            String nids = "";
            for (int i = 0; i < newsIds.size(); i++) {
                if (i < newsIds.size() - 1) {
                    nids = nids + newsIds.get(i) + ",";
                } else {
                    nids = nids + newsIds.get(i);
                }
            }
            data.put("nids", nids);
            return data.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only when a put throws, so callers then receive null instead of a string.
        return null;

    }

    public void parseJson(String json) {
        try {
            // If the string is not valid JSON, the exception is logged and every field keeps its
            // default.
            JSONObject data = new JSONObject(json);
            districtId = data.optString("districtId");
            // A missing key yields "" here, which replaces the "0" default.
            timeStamp = data.optString("timeStamp");
            showCount = data.optInt("showCount");
            lastUpdate = data.optString("lastUpdate");
            totalCount = data.optInt("totalCount");
            // A missing or empty "nids" splits into one empty string, so newsIds gains a single ""
            // entry. Ids are appended to any already in the list.
            String[] ss = data.optString("nids").split(",");
            if (ss != null && ss.length > 0) {
                for (int i = 0; i < ss.length; i++) {
                    newsIds.add(ss[i]);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Example: showCount 20 and totalCount 45 give true, and 45 and 45 give false.
     */
    public boolean hasMore() {
        return showCount < totalCount;
    }
}
