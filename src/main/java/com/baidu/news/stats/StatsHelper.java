/*
 * Static helpers that turn app events into calls on the shared StatsReporter and flatten news
 * lists into JSON arrays for list reports. The three log methods differ only in the type code and
 * reason text they pass to the four-argument int/String report overload. The two list builders
 * walk a list by index, skip null items and record each item's position.
 */
package com.baidu.news.stats;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsHelper {
    /**
     * The status is sent as its decimal text, so 404 becomes "404"; a null params map is sent as
     * an empty string instead of throwing.
     */
    public static void logEvent(String method, Map<String, String> params, int status) {
        StatsManager.getInstance().report(0, "" + status, method,
                params == null ? "" : params.toString());
    }

    public static void logError(String method, Map<String, String> params, Throwable r) {
        StatsManager.getInstance().report(1, AppUtils.getStackTraceString(r), method,
                params == null ? "" : params.toString());
    }

    public static void logFailure(String method, Map<String, String> params, Throwable r) {
        // Type 2 if the network is reachable when this line runs, 3 if not; the check happens at
        // logging time, not when the failed request was made.
        int type = AppUtils.isNetworkAvailable(NewsApplication.getInstance())
                ? 2 : 3;
        StatsManager.getInstance().report(type, AppUtils.getStackTraceString(r), method,
                params == null ? "" : params.toString());
    }

    public static JSONArray getListDisplay(List<News> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            News news = list.get(index);
            if (news != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("nid", news.newsId);
                    // An ext string that is non-empty but not valid JSON throws here, and the
                    // whole item is dropped from the array, not just its ext field.
                    if (!TextUtils.isEmpty(news.ext)) {
                        json.put("ext", new JSONObject(news.ext));
                    }
                    // pos is the index in the input list, so null entries leave gaps: for [a,
                    // null, b], b gets pos 2.
                    json.put("pos", index);
                    json.put("type", news.newsType);
                    json.put("content_type", news.contentTypeJson());
                    jsonArray.put(json);
                } catch (JSONException e) {
                    LogUtil.logLong("Log", "=getListDisplay()=e=" + e);
                }
            }
        }
        return jsonArray;
    }

    public static JSONArray getListRealShow(List<News> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            News news = list.get(index);
            if (news != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("value", news.newsId);
                    json.put("type", "normal");
                    jsonArray.put(json);
                } catch (JSONException e) {
                    LogUtil.logLong("Log", "=getListRealShow()=e=" + e);
                }
            }
        }
        return jsonArray;
    }
}
