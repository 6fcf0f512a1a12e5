package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A topic, tag or channel was subscribed or unsubscribed.
 */
public class SubscribeChangedEvent extends NamedObject {
}
