/*
 * Named event carrying a mutable int count, which is 0 until a sender sets it.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class CountEvent extends NamedObject {
    public int count;
}
