package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * List data changed and the views redraw.
 */
public class DataChangedEvent extends NamedObject {
}
