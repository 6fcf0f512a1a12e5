package com.baidu.news.events;

import com.baidu.news.NamedObject;
import com.baidu.news.model.News;

/**
 * A news item was updated; carries the item and its id.
 */
public class NewsUpdateEvent extends NamedObject {

    public News news;

    public String newsId;

    public NewsUpdateEvent(News news) {
        this.news = news;
        this.newsId = news == null ? null : news.newsId;
    }
}
