/*
 * Named event with an int value that defaults to -1.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class ValueEvent extends NamedObject {
    public int value = -1;
}
