package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A keyword was removed from the search history.
 */
public class SearchHistoryRemovedEvent extends NamedObject {

    public String keyword;
}
