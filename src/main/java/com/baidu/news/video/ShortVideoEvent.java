package com.baidu.news.video;

import com.baidu.news.NamedObject;

/**
 * Posted when a panel over a short video (share, emoji) is used.
 */
public class ShortVideoEvent extends NamedObject {
}
