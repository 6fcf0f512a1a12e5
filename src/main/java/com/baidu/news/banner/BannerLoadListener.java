package com.baidu.news.banner;

import com.baidu.news.model.News;

import java.util.ArrayList;

public interface BannerLoadListener {
    void onError(String str, Throwable th);

    /**
     * The boolean reports whether the district has more items left to show.
     */
    void onSuccess(String str, ArrayList<News> arrayList, boolean z);
}
