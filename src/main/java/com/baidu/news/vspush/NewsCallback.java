/*
 * Receives topic news results through failure hooks and list hooks for refresh, load-more and
 * cached loads, each list paired with a boolean flag.
 */
package com.baidu.news.vspush;

import com.baidu.news.model.News;

import java.util.ArrayList;

public interface NewsCallback {
    void onError(final Throwable th);
    void onRefreshed(ArrayList<News> news,
            boolean isEnable);
    void onLoadError(final Throwable th);
    void onLoadMore(ArrayList<News> news,
            boolean isEnable);    
    void onNewsLoaded(ArrayList<News> newsList, boolean isEnable);
}
