package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Tells a news list whether read-aloud is working on it, and keeps the list it reads in TtsCache.
 * A list is active while read-aloud has started and the news it reads comes from that list.
 */
public class TtsStateHelper {

    public static void saveNews(String tag, ArrayList<? extends News> news) {
        TtsCache.getInstance().putNews(tag, news);
    }

    public static boolean hasCachedNews(String tag) {
        return !TtsCache.getInstance().getNews(tag).isEmpty();
    }

    public static boolean isActive(String tag) {
        TTSAudioHelper helper = TTSAudioHelper.getInstance();
        News current = helper.getCurrentNews();
        if (!helper.isStarted() || current == null) {
            return false;
        }
        for (News news : TtsCache.getInstance().getNews(tag)) {
            if (news != null && current.newsId != null && current.newsId.equals(news.newsId)) {
                return true;
            }
        }
        return false;
    }
}
