package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A live item changed.
 */
public class LiveChangedEvent extends NamedObject {
}
