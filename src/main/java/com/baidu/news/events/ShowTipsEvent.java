package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Comment tips: a count above 0 shows them, 0 hides them.
 */
public class ShowTipsEvent extends NamedObject {

    public int count;
}
