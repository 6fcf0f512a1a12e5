package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The user signed in.
 */
public class LoginSuccessEvent extends NamedObject {
}
