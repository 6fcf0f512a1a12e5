package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Video playback status.
 */
public class PlaybackStatusEvent extends NamedObject {

    public int status;
}
