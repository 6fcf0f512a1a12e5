package com.baidu.news.events;

import com.baidu.news.NamedObject;
import com.baidu.news.model.News;

/**
 * Posted when an ad item comes into view, with whether it shows and its news.
 */
public class AdShowEvent extends NamedObject {

    public boolean show;

    public News news;

    public AdShowEvent(boolean show, News news) {
        this.show = show;
        this.news = news;
    }
}
