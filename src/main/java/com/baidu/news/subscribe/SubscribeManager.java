/*
 * Contract for the subscription service. It covers the navigation item list, loading news details
 * and further pages over the network, and separating cached from uncached news. It also covers
 * refreshing per-news state flags and storing search results; SubscribeManagerImpl implements it.
 */
package com.baidu.news.subscribe;

import android.util.Pair;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.CategoryInfo;
import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Subscribe info management interface
 */
public interface SubscribeManager extends ReleasableService {

    ArrayList<CategoryInfo> getSubscribeItems();

    String loadSubscribeNewsDetail(String typeId, String extra, ArrayList<String> newsIds,
            RecommendCallback callback);

    boolean loadMoreNews(String newsId, String token, int offset,
            NewsListCallback callback);

    void refreshNewsStates(String pageToken, String newsId, String token);
    
    /**
     * Returns the ids that are not in cache; cached news are handed to the callback.
     */
    ArrayList<String> separateCachedNews(String newsId, String token, ArrayList<String> pageIds, RecommendCallback callback);
    
    ArrayList<News> getCachedNews(ArrayList<String> pageIds);
    
    void putSearchResult(Pair<String, String> key, ArrayList<News> news);
}
