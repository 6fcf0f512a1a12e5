package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The list background changed.
 */
public class BackgroundChangedEvent extends NamedObject {
}
