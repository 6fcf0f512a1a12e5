package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The video list redraws.
 */
public class NewsRefreshEvent extends NamedObject {
}
