package com.baidu.news.banner;

import com.baidu.news.model.News;

import java.util.ArrayList;

public interface BannerLoadListener {
    void onError(String requestTag, Throwable throwable);

    /**
     * hasMore reports whether the district has more items left to show.
     */
    void onSuccess(String requestTag, ArrayList<News> newsArrayList, boolean hasMore);
}
