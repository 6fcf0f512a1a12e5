/*
 * Named event carrying an int index, which stays -1 until a sender sets it.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class IndexEvent extends NamedObject {
    public int index = -1;
}
