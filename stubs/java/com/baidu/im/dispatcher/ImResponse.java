package com.baidu.im.dispatcher;

import com.baidu.im.message.IMMessage;

import java.util.ArrayList;

/** Stand-in for the IM SDK's response: status 0 and the messages received, or a failure status. */
public class ImResponse {

    public final int status;
    public final ArrayList<IMMessage> messages;

    public ImResponse(int status, ArrayList<IMMessage> messages) {
        this.status = status;
        this.messages = messages;
    }
}
