/*
 * Holds one parsed favorites page built by CollectNewsParser.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.CollectNews;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class CollectNewsResponse extends BaseResult {
    public ArrayList<CollectNews> newsList = new ArrayList<CollectNews>();

    public String time = "0";

    public String json = "";

    public int errno = 0;

    public boolean hasMore = false;

    /**
     * errno goes to BaseResult and is also copied into the public errno field. time is "0" when
     * the server sent none.
     */
    public CollectNewsResponse(int errno, ArrayList<CollectNews> newsList,
            String time, boolean hasMore, String source) {
        super(errno);
        this.newsList = newsList;
        this.time = time;
        json = source;
        this.errno = errno;
        this.hasMore = hasMore;
    }

}
