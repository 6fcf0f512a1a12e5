/*
 * Holds top images and news items with a hasMore flag; the constructor starts both lists empty
 * rather than null, so callers can add to them directly.
 */
package com.baidu.news.attention.model;

import com.baidu.news.model.News;

import java.util.ArrayList;
import java.util.List;

public class HotAttentionBean {

    public List<TopImage> topImages;
    public List<News> newsList;
    public boolean hasMore;

    public HotAttentionBean() {
        topImages = new ArrayList<TopImage>();
        newsList = new ArrayList<News>();
    }

    public static class TopImage {
        public int width;
        public int height;
        public String url;
    }
}
