package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A news list changed.
 */
public class NewsListChangedEvent extends NamedObject {
}
