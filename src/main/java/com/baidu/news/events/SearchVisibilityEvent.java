package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Search view action: 1 show, 2 cancel, 3 hide.
 */
public class SearchVisibilityEvent extends NamedObject {

    public int action;
}
