package com.baidu.news.tracker;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;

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
}
