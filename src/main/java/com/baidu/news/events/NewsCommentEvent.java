package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Comments of a news item changed.
 */
public class NewsCommentEvent extends NamedObject {

    public String newsId;
}
