/*
 * Parsed form of the app-common JSON: the whitelist schemes, their on/off switch and a default tab
 * index.
 */
package com.baidu.news.dynamicso;

import android.text.TextUtils;

import com.baidu.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonData {
    List<String> schemes = new ArrayList<String>();
    boolean enabled = false;
    int defaultTabIndex;

    AppCommonData() {
    }
    /**
     * Example: {"appWhiteList":"{\"schema\":\"a,b\",\"switch\":1}","topCategoryDefaultIndex":"2"}
     * gives schemes [a, b], enabled true and defaultTabIndex 2. The whitelist value is read as a
     * string and parsed as JSON a second time. A missing required key throws after earlier fields
     * may already be replaced. An absent or empty index keeps the previous value, and a
     * non-numeric one becomes 0.
     */
    public void parse(String strJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(strJson);
        String schema = jsonObject.getString("appWhiteList");
        JSONObject whiteListJsonObject = new JSONObject(schema);
        // split does not trim, so "a, b" yields "a" and " b"; the list from Arrays.asList is
        // fixed-size.
        schemes = Arrays.asList(whiteListJsonObject.getString("schema").split(","));
        enabled = whiteListJsonObject.getInt("switch") == 1;
        if (jsonObject.has("topCategoryDefaultIndex")) {
            String idxTag = jsonObject.optString("topCategoryDefaultIndex");
            if (!TextUtils.isEmpty(idxTag)) {
                try {
                    defaultTabIndex = Integer.valueOf(idxTag);
                } catch (NumberFormatException e) {
                    defaultTabIndex = 0;
                }
            }
        }
        LogUtil.logLong("TMS====DynamicAppCommonData", "strJson==" + strJson);
    }
}
