package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Posted when a third-party authorisation finishes.
 */
public class AuthStateEvent extends NamedObject {
}
