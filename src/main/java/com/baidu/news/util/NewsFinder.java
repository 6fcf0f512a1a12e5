package com.baidu.news.util;

import android.text.TextUtils;

import com.baidu.news.events.FlaggedNews;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;

import java.util.List;

/**
 * Each lookup returns the first match in list order. It returns null for an empty id, a null or
 * empty list, or no match.
 */
public class NewsFinder {

    /**
     * find the news with id
     * @return news in newsList whose id equal id
     */
    public static News findNewsById(List<News> newsList, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (newsList == null || newsList.isEmpty()) {
            return null;
        }
        for (News news : newsList) {
            // news.id may be null, but list elements must not be.
            if (id.equals(news.newsId)) {
                return news;
            }
        }
        return null;
    }

    /**
     * find the news with NewsEmojiWrapper
     * @return news in newsList whose id equal the wrapper's news id
     */
    public static News findNewsByEmojiWrapper(List<? extends News> newsList, NewsEmojiWrapper wrapper) {
        if (wrapper == null || wrapper.getEmojiInfo() == null) {
            return null;
        }
        if (TextUtils.isEmpty(wrapper.getEmojiInfo().getNewsId())) {
            return null;
        }
        if (newsList == null || newsList.isEmpty()) {
            return null;
        }
        // The matched item is changed in place: its emojiWrapper is replaced.
        for (News news : newsList) {
            if (wrapper.getEmojiInfo().getNewsId().equals(news.newsId)) {
                news.emojiWrapper = wrapper;
                return news;
            }
        }
        return null;
    }

    /**
     * find the news with position information.
     * 
     * @return news in newsList whose id equal the event's news id
     */
    public static News findNewsWithRankInfo(List<? extends News> newsList, NewsPositionEvent newsPositionEvent) {
        if (newsPositionEvent == null) {
            return null;
        }
        News newsWithRankInfo = newsPositionEvent.getNews();
        if (newsWithRankInfo == null || TextUtils.isEmpty(newsWithRankInfo.newsId)) {
            return null;
        }
        if (newsList == null || newsList.isEmpty()) {
            return null;
        }
        for (News news : newsList) {
            if (newsWithRankInfo.newsId.equals(news.newsId)) {
                // Stores the event position on the matched item as a string.
                news.position = String.valueOf(newsPositionEvent.getPosition());
                return news;
            }
        }
        return null;
    }

    /**
     * find the news with extra information.
     * 
     * @return news in newsList whose id equal the flagged news id
     */
    public static News findNewsWithExtraInfo(List<? extends News> newsList, FlaggedNews flaggedNews) {
        if (flaggedNews == null) {
            return null;
        }
        News newsWithExtra = flaggedNews.getNews();
        if (newsWithExtra == null || TextUtils.isEmpty(newsWithExtra.newsId)) {
            return null;
        }
        if (newsList == null || newsList.isEmpty()) {
            return null;
        }
        for (News news : newsList) {
            if (newsWithExtra.newsId.equals(news.newsId)) {
                // Overwrites extraInfo on the matched item, even when the new value is null.
                news.extraInfo = flaggedNews.getExtraInfo();
                return news;
            }
        }
        return null;
    }
}
