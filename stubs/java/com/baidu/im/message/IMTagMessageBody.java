package com.baidu.im.message;

/**
 * Stand-in for the IM SDK's tag body: a local row that carries no content. tagType 1 marks the
 * end of the history, 2 a reply being awaited, 3 a failed opening that can be retried.
 */
public class IMTagMessageBody extends IMMessageBody {

    public int tagType;

    public IMTagMessageBody(int tagType) {
        this.tagType = tagType;
    }

    @Override
    public int getType() {
        return 20;
    }
}
