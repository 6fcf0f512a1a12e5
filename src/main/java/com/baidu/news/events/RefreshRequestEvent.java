package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Asks a list to refresh; type 9 refreshes.
 */
public class RefreshRequestEvent extends NamedObject {

    public int type;
}
