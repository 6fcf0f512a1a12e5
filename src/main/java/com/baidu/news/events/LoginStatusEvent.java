/*
 * Carries the new sign-in state in loggedIn for subscribers to read.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Sign-in state changed.
 */
public class LoginStatusEvent extends NamedObject {

    public boolean loggedIn;
}
