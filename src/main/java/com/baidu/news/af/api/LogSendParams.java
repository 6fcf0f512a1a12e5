/*
 * Wraps one stats event into a request. The StatsManager headers and a one-element log array
 * holding time, act and data go into one JSON object, whose text is put into the body as v, beside
 * a fixed from query entry.
 */
package com.baidu.news.af.api;

import com.baidu.common.LogUtil;
import com.baidu.news.request.QueryParams;
import com.baidu.news.stats.StatsManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogSendParams extends QueryParams {

    public LogSendParams(JSONObject data, String act) {
        addQuery("from", "news_smart");
        JSONObject parentJson = new JSONObject();
        try {
            JSONObject head = StatsManager.getInstance().getHeaders();
            parentJson.put("head", head);
            JSONArray arrayBody = new JSONArray();
            JSONObject body = new JSONObject();
            // tm is the current epoch time in milliseconds, as a string.
            body.put("tm", System.currentTimeMillis() + "");
            body.put("act", act);
            body.put("data", data);

            arrayBody.put(body);
            parentJson.put("log", arrayBody);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        LogUtil.logLong("LogSend", parentJson.toString());
        addBody("v", parentJson.toString());
    }

}
