package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Channel editing ended: whether channels were edited and whether one was tapped.
 */
public class ChannelEditEvent extends NamedObject {

    public boolean channelEdited;

    public boolean channelClicked;

    public ChannelEditEvent(boolean channelEdited, boolean channelClicked) {
        this.channelEdited = channelEdited;
        this.channelClicked = channelClicked;
    }
}
