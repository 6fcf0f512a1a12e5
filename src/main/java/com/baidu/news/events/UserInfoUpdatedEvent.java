package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The signed-in user's info was updated.
 */
public class UserInfoUpdatedEvent extends NamedObject {
}
