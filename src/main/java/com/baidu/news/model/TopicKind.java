/*
 * Single-method interface that gives an object a string kind identifier.
 */
package com.baidu.news.model;

public interface TopicKind {

    public String getKind();
}
