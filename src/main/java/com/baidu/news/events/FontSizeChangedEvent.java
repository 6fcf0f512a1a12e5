package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The reading font size changed to the given step index.
 */
public class FontSizeChangedEvent extends NamedObject {

    public int index;

    public FontSizeChangedEvent(int index) {
        this.index = index;
    }
}
