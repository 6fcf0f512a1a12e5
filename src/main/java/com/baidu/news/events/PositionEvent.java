/*
 * Named event carrying an int position, supplied at construction.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class PositionEvent extends NamedObject {
    public int position;

    public PositionEvent(int position) {
        this.position = position;
    }
}
