package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The user left the sign-in screen without signing in.
 */
public class LoginCancelEvent extends NamedObject {
}
