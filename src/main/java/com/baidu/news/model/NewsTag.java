package com.baidu.news.model;

/**
 * A tag that a news list answer groups its news under. The feed answers carry none, so the lists
 * handed on with a class's news are empty.
 */
public class NewsTag {
}
