package com.baidu.news.statistic;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's statistics calls of the news pages: the source info a page flow carries and the
 * ways a page is left.
 */
public class NewsStatistics {

    private static NewsStatistics instance;

    public static synchronized NewsStatistics getInstance() {
        if (instance == null) {
            instance = new NewsStatistics();
        }
        return instance;
    }

    /** A flow value {"from", "tab", "type", "page", "value"} holding only the parts given. */
    public String buildSourceInfo(String from, String tab, String type, String page, String value) {
        JSONObject info = new JSONObject();
        try {
            info.putOpt("from", from);
            info.putOpt("tab", tab);
            info.putOpt("type", type);
            info.putOpt("page", page);
            info.putOpt("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /** A page is left by "click" (the back button) or "slide" (the fling). */
    public void logExit(String way) {
        StatHelper2.onEvent(NewsApplication.getContext(), "exit", way);
    }

    /** An event of a page ("search") with what was done there ("show", "web", "click") and its value. */
    public void logEvent(String page, String action, String value) {
        StatHelper2.onEvent(NewsApplication.getContext(), page, action, value);
    }

    /** The chat page was visited. */
    public void recordImVisit() {
        StatHelper2.onEvent(NewsApplication.getContext(), "im_visit", "聊新闻访问");
    }

    /** An action ("play", "pause") on a page ("detail"). */
    public void report(String action, String page) {
        StatHelper2.onEvent(NewsApplication.getContext(), page, action);
    }

    /** A flow value {"page", "nid"} for the news a page shows. */
    public String buildEvent(String page, String nid) {
        JSONObject event = new JSONObject();
        try {
            event.putOpt("page", page);
            event.putOpt("nid", nid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event.toString();
    }
}
