package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A news item was removed.
 */
public class NewsRemovedEvent extends NamedObject {

    public String newsId;
}
