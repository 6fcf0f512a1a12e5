/*
 * Immutable pair of an int position and a News item, both fixed at construction. It is a plain
 * class, not a NamedObject.
 */
package com.baidu.news.events;

import com.baidu.news.model.News;

public class NewsPositionEvent {
    private final int position;

    private final News news;

    public NewsPositionEvent(int position, News news) {
        this.position = position;
        this.news = news;
    }

    public int getPosition() {
        return position;
    }

    public News getNews() {
        return news;
    }
}
