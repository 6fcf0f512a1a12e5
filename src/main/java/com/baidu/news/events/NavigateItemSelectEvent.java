package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A channel was selected.
 */
public class NavigateItemSelectEvent extends NamedObject {
}
