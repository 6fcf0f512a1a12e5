package com.baidu.news.tracker;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;

import org.json.JSONArray;

import java.util.Map;

/**
 * Counts the reader's actions for the statistics.
 */
public class ActionTracker {

    private static ActionTracker instance;

    public static synchronized ActionTracker getInstance() {
        if (instance == null) {
            instance = new ActionTracker();
        }
        return instance;
    }

    /** Counts a search opened from the given entry (for example "top_search"). */
    public void recordSearchEntry(String entry) {
        StatHelper2.onEventNew(NewsApplication.getContext(), "search_entry", "搜索入口", "entry", entry);
    }

    /** A chat hint that opens a news (from is the page, 20 the chat). */
    public void trackDetailClick(int from, String logId, String nid, int hintId, int mark) {
        trackHint("detail", from, logId, nid, hintId, mark);
    }

    /** A chat hint that opens a related news. */
    public void trackRelatedClick(int from, String logId, String nid, int hintId, int mark) {
        trackHint("related", from, logId, nid, hintId, mark);
    }

    private void trackHint(String type, int from, String logId, String nid, int hintId, int mark) {
        Map<String, String> params = StatHelper2.buildPair("type", type);
        params.put("from", String.valueOf(from));
        params.put("tag", logId);
        params.put("nid", nid);
        params.put("pos", String.valueOf(hintId));
        params.put("mark", String.valueOf(mark));
        StatHelper2.onEvent(NewsApplication.getContext(), "hint_click", "HINT点击", params);
    }

    /** A chat hint that exchanges the news offered: the list of {pos, type, nid} shown. */
    public void trackExchangeClick(int from, String logId, JSONArray shown) {
        Map<String, String> params = StatHelper2.buildPair("type", "exchange");
        params.put("from", String.valueOf(from));
        params.put("tag", logId);
        params.put("list", shown.toString());
        StatHelper2.onEvent(NewsApplication.getContext(), "hint_click", "HINT点击", params);
    }

    /** An event (label) about a news, on page from. */
    public void trackEvent(int from, String label, String nid) {
        Map<String, String> params = StatHelper2.buildPair("nid", nid);
        params.put("from", String.valueOf(from));
        StatHelper2.onEvent(NewsApplication.getContext(), "news_event", label, params);
    }

    /** Time spent (ms) on a news, on page from. */
    public void track(int from, String type, String nid, String logId, long duration, String ext,
            String extra) {
        Map<String, String> params = StatHelper2.buildPair("nid", nid);
        params.put("from", String.valueOf(from));
        params.put("type", type);
        StatHelper2.onEventDuration(NewsApplication.getContext(), "news_duration", "阅读时长", duration, params);
    }
}
