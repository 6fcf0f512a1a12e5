/*
 * Carries the outcome of one feed request: the error number kept by BaseResult, the parsed news
 * and gold items, paging and reset flags, and a total.
 */
package com.baidu.news.net.feed;

import com.baidu.news.model.News;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class FeedResponse extends BaseResult {
    public ArrayList<News> news = new ArrayList<News>();
    public ArrayList<NewsGoldItem> goldItems = new ArrayList<NewsGoldItem>();
    public boolean resetUpCount = false;
    public boolean hasMore = true;
    public int total;

    public FeedResponse(final int errorNo, final ArrayList<News> news,
                        final ArrayList<NewsGoldItem> goldItems, final boolean hasMore,
                        final boolean resetUpCount, final int total) {
        super(errorNo);
        // The constructor replaces the initial empty lists, so news and goldItems are null
        // whenever the caller passes null.
        this.news = news;
        this.goldItems = goldItems;
        this.hasMore = hasMore;
        this.resetUpCount = resetUpCount;
        this.total = total;
    }
}
