package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Video status changed; the list redraws.
 */
public class VideoStatusEvent extends NamedObject {
}
