package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A news item was removed from the lists.
 */
public class NewsDeleteEvent extends NamedObject {

    public String newsId;
}
