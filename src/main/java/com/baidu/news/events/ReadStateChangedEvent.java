package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The read state of news changed.
 */
public class ReadStateChangedEvent extends NamedObject {
}
