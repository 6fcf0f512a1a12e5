/*
 * Holds reply items with the ts value, the raw reply text in from and a hasMore flag; the errno
 * lives in BaseResult.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.NewsComment2;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class ReplyListResponse extends BaseResult{

    public String timestamp = "";
    public String from = "";
    public ArrayList<NewsComment2> items = new ArrayList<NewsComment2>();
    public boolean hasMore = true;

    /**
     * This constructor leaves hasMore at true; only the other one sets it.
     */
    public ReplyListResponse(int code, String timestamp, ArrayList<NewsComment2> items, String from) {
        super(code);
        this.timestamp = timestamp;
        this.items = items;
        this.from = from;
    }

    public ReplyListResponse(boolean hasMore,int code, String timestamp, ArrayList<NewsComment2> items, String from) {
        super(code);
        this.timestamp = timestamp;
        this.items = items;
        this.from = from;
        this.hasMore = hasMore;
    }
}
