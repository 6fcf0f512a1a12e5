/*
 * Outcome callbacks for a news list load; refresh and load-more each end in items plus a has-more
 * flag, or in an error.
 */
package com.baidu.news.baijia;

import com.baidu.news.model.News;

import java.util.ArrayList;

public interface NewsListListener {
    void onRefreshSuccess(ArrayList<News> value, boolean hasMore);

    void onRefreshError(Throwable error);

    void onLoadMoreSuccess(ArrayList<News> value, boolean hasMore);

    void onLoadMoreError(Throwable error);
}
