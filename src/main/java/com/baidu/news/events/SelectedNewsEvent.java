/*
 * Named event wrapping one News item, which is passed to its constructor.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;
import com.baidu.news.model.News;

public class SelectedNewsEvent extends NamedObject {
    public News news = null;

    public SelectedNewsEvent(News news) {
        this.news = news;
    }

}
