package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The signed-in user's avatar changed.
 */
public class AvatarChangedEvent extends NamedObject {
}
