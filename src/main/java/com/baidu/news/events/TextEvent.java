/*
 * Named event whose text field starts as an empty string rather than null.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * 一个可包含字符串的消息
 */
public class TextEvent extends NamedObject {
    public String text = "";
}
