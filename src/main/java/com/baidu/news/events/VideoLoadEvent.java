package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Video load status.
 */
public class VideoLoadEvent extends NamedObject {

    public int status;
}
