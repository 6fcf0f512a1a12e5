package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Topic list data changed and the views redraw.
 */
public class DataChangedEvent2 extends NamedObject {
}
