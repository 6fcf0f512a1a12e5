package com.baidu.im.dispatcher;

import com.baidu.im.message.IMMessage;

/**
 * Stand-in for the IM SDK's answer event (posted on EventBus): the chat service's response and
 * the own message or waiting tag that the request was sent with.
 */
public class ImEvent {

    public final ImResponse response;
    public final IMMessage ownMessage;
    public final IMMessage tipMessage;

    public ImEvent(ImResponse response, IMMessage ownMessage, IMMessage tipMessage) {
        this.response = response;
        this.ownMessage = ownMessage;
        this.tipMessage = tipMessage;
    }
}
