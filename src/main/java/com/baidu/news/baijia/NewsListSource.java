/*
 * Contract for a paged news list source: start a load, read the paging cursor and has-more flag,
 * and copy cached items into a caller's list.
 */
package com.baidu.news.baijia;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

import java.util.ArrayList;

public interface NewsListSource extends ReleasableService {

    void loadNewsList(NewsListListener listener, boolean append, String timeStamp,
                    int newsCount);

    String getCursor();

    boolean hasMore();

    void getCachedNews(ArrayList<News> newsList);

}
