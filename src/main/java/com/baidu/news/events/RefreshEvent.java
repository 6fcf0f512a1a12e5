package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Asks a screen to refresh; the type tells which refresh.
 */
public class RefreshEvent extends NamedObject {

    public int type;
}
