package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A news item was liked.
 */
public class NewsLikeEvent extends NamedObject {
}
