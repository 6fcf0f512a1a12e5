package com.baidu.im.message;

/**
 * Stand-in for the IM messaging SDK's message body (the SDK can't be had here). The type is the
 * content type the chat service sends: 0 text, 2 hint, 3 image, 4 gif, 5 video; 20 marks a local
 * tag row.
 */
public abstract class IMMessageBody {

    public abstract int getType();
}
