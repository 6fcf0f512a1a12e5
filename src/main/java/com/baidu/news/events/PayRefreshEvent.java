package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The pay state of the news on screen changed.
 */
public class PayRefreshEvent extends NamedObject {

    public boolean needRefresh;
}
