package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A news item changed.
 */
public class NewsChangedEvent extends NamedObject {
}
