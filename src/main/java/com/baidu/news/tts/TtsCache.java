package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news lists that read-aloud works on, kept per list (a fragment's unique tag), so that a page
 * created again while its list is read shows the list being read.
 */
public class TtsCache {

    private static TtsCache instance = null;

    private final HashMap<String, ArrayList<News>> newsByTag = new HashMap<String, ArrayList<News>>();

    public static synchronized TtsCache getInstance() {
        if (instance == null) {
            instance = new TtsCache();
        }
        return instance;
    }

    /**
     * A copy of the list kept for the tag; an empty list when none is kept.
     */
    public synchronized ArrayList<News> getNews(String tag) {
        ArrayList<News> news = newsByTag.get(tag);
        return news == null ? new ArrayList<News>() : new ArrayList<News>(news);
    }

    public synchronized void putNews(String tag, ArrayList<? extends News> news) {
        if (tag != null && news != null) {
            newsByTag.put(tag, new ArrayList<News>(news));
        }
    }
}
