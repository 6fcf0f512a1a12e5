package com.baidu.news.model;

/**
 * The row that stands in the comment list while it is empty; state is the footer state it shows.
 */
public class PlaceholderComment {

    public int state;
}
