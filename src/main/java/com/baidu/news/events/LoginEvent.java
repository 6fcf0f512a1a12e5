package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A change of the reader's sign-in; type tells which (0 when the poster names none, 9 for one that
 * pages showing signed-in data reload on).
 */
public class LoginEvent extends NamedObject {
    public int type;
}
