/*
 * Named event wrapping one News item, given at construction and publicly writable.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;
import com.baidu.news.model.News;

public class NewsEvent extends NamedObject {
    public News news;

    public NewsEvent(News news) {
        this.news = news;
    }
}
