package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The feed list is refreshed.
 */
public class ListRefreshEvent extends NamedObject {
}
