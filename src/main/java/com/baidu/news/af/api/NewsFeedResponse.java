/*
 * Feed-page result used by both parse and serialize in NewsFeedParser: news list, banner extras,
 * has-more flag, paging cursor and raw JSON.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Banner;
import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class NewsFeedResponse extends BaseResult {
    public ArrayList<News> newsList = new ArrayList<News>();

    public ArrayList<Banner> extraItems = new ArrayList<Banner>();

    public boolean hasMore = true;

    public String cursor = "";

    public String json = "";

    /**
     * The defaults (hasMore true, empty cursor, empty lists) are all replaced by the arguments.
     */
    public NewsFeedResponse(int error, boolean hasMoreData, String curs,
            ArrayList<News> nlist, ArrayList<Banner> extras, String refJson) {
        super(error);
        hasMore = hasMoreData;
        cursor = curs;
        newsList = nlist;
        extraItems = extras;
        json = refJson;
    }
}
