/*
 * Static helpers that choose which feed items can be spoken. An item qualifies when it is
 * non-null, not reported as playing by TtsUtil, not a short video, short-type or AFD ad item, and
 * not among TTSAudioHelper's deleted ids, news list or play list. filterFromNews copies the
 * non-null items and collects the qualifying ones from a starting news id, keeping that item in
 * front, while removeUnplayable applies the same rules in place.
 */
package com.baidu.news.tts;

import android.text.TextUtils;

import com.baidu.news.model.News;
import com.baidu.news.util.TtsUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFilter {
    /**
     * Items are matched by newsId. Example: with ids a, b, c and newsId b, where b
     * was already played and c is playable, the result is [b, c]. With no match, the whole
     * non-null list is returned unfiltered.
     */
    public static ArrayList<News> filterFromNews(ArrayList<?extends News> newsList, String newsId) {
        ArrayList<News> filtered = new ArrayList<News>();
        ArrayList<News> list = copyNonNull(newsList);
        // A null input, or one holding only nulls, gives an empty list.
        if (list == null || list.isEmpty()) {
            return filtered;
        }

        if (!TextUtils.isEmpty(newsId)) {
            int i = 0;
            for (; i < list.size(); i++) {
                if (list.get(i).newsId.equals(newsId)) {
                    collectPlayable(list.subList(i, list.size()), filtered);
                    break;
                }
            }

            // i equal to size means no id matched. Example: ids a and b with newsId b, where b
            // does not qualify, leave filtered empty, so the result is [b]; if the first kept item
            // is not the match, the match is put in front.
            if (i == list.size()){
                filtered.addAll(list);
            }else if (filtered.isEmpty()) {
                filtered.add(list.get(i));
            } else if (!filtered.isEmpty() && !filtered.get(0).newsId.equals(newsId)) {
                filtered.add(0, list.get(i));
            }
        } else {
            // Without an id, every qualifying item is collected from the start.
            collectPlayable(list, filtered);
        }

        return filtered;
    }

    public static ArrayList<News> copyNonNull(ArrayList<?extends News> newsList) {
        if (newsList == null) {
            return null;
        }
        ArrayList<News> list = new ArrayList<News>();
        int size = newsList.size();
        for (int i = 0; i < size; i++) {
            News news = newsList.get(i);
            if (news != null) {
                list.add(news);
            }
        }
        return list;
    }

    public static void collectPlayable(List<?extends News> newsList, List<News> outList) {
        // The checks run in order, and outList is appended to, never cleared.
        for (int i = 0; i < newsList.size(); i++) {
            if (!isNullOrListened(newsList.get(i))) {
                if (isPlayableNews(newsList.get(i))) {
                    if (!isAlreadyPlayed(newsList.get(i))) {
                        outList.add(newsList.get(i));
                    }
                }
            }
        }
    }

    public static void removeUnplayable(List<?extends News> newsList) {
        int size = newsList.size();
        // Walks backwards so each removal leaves the indices still to visit unchanged; the list
        // must support remove.
        for (int i = size - 1; i >= 0; i--) {
            if (isNullOrListened(newsList.get(i))) {
                newsList.remove(i);
            } else if (!isPlayableNews(newsList.get(i))) {
                newsList.remove(i);
            } else if (isAlreadyPlayed(newsList.get(i))) {
                newsList.remove(i);
            }
        }
    }

    public static boolean isNullOrListened(News news) {
        return news == null || TtsUtil.isPlaying(news.newsId);
    }

    public static boolean isPlayableNews(News newsItem) {
        return newsItem != null && !newsItem.isShortVideo() && !newsItem.isShortType() && !newsItem.hasAfdAd();
    }

    public static boolean isAlreadyPlayed(News newsItem) {
        // A null item counts as played, so it is never queued.
        if (newsItem == null) {
            return true;
        }
        if (TTSAudioHelper.getInstance().getDeletedNewsIds().contains(newsItem.newsId)
                || TTSAudioHelper.getInstance().getNewsList().contains(newsItem)
                || TTSAudioHelper.getInstance().getPlayList().contains(newsItem)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isListenedNotInPlayList(News news) {
        // True for null items, or for items TtsUtil reports as playing, that the helper's play
        // list does not contain.
        return isNullOrListened(news) && !TTSAudioHelper.getInstance().getPlayList().contains(news);
    }
}
