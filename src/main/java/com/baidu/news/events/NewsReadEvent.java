package com.baidu.news.events;

import com.baidu.news.NamedObject;
import com.baidu.news.model.NavigateItem;

/**
 * A news item was read; the lists mark it.
 */
public class NewsReadEvent extends NamedObject {

    public String newsId;

    public String url;

    public String productPid;

    public NavigateItem navItem;
}
