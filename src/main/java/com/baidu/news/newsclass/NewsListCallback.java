package com.baidu.news.newsclass;

import com.baidu.news.model.News;
import com.baidu.news.model.NewsClass;
import com.baidu.news.model.NewsTag;

import java.util.ArrayList;

/**
 * Results of loading one news class: the cached list, a refresh, the next page, and their failures.
 */
public interface NewsListCallback {

    void onCachedNewsLoaded(NewsClass nc, ArrayList<NewsTag> tags, ArrayList<News> news, boolean hasMore);

    void onNewsRefreshed(NewsClass nc, ArrayList<NewsTag> tags, ArrayList<News> news, boolean hasMore,
                         boolean resetUpCount);

    void onMoreNewsLoaded(NewsClass nc, ArrayList<News> news, boolean hasMore);

    void onRefreshFailed(NewsClass nc, Throwable e);

    void onLoadMoreFailed(NewsClass nc, Throwable e);
}
