/*
 * Named event with start and end ints; the constructor sets both without checking their order.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class RangeEvent extends NamedObject {
    public int start;
    public int end;

    public RangeEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
