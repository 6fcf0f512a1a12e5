package com.baidu.news.model;

/**
 * An entry of a topic or search list that knows whether it was read.
 */
public interface ListItem {

    boolean isRead();
}
