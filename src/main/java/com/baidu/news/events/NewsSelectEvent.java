package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A news item was selected.
 */
public class NewsSelectEvent extends NamedObject {

    public String newsId;
}
