/*
 * Named event carrying an int offset, set by its only constructor.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class OffsetEvent extends NamedObject {
    public OffsetEvent(int offset) {
        this.offset = offset;
    }

    public int offset = 0;
}
