package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The state of a news item changed.
 */
public class NewsStateChangedEvent extends NamedObject {
}
