/*
 * Immutable pair of a boolean flag and a News item, both fixed at construction and read through
 * getters.
 */
package com.baidu.news.events;

import com.baidu.news.model.News;

public class FlaggedNews {
    private final boolean flag;

    private final News news;

    public FlaggedNews(boolean flag, News news) {
        this.flag = flag;
        this.news = news;
    }

    public boolean getFlag() {
        return flag;
    }

    public News getNews() {
        return news;
    }
}
