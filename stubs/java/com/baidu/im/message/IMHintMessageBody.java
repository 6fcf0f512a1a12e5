package com.baidu.im.message;

import java.util.ArrayList;

/** Stand-in for the IM SDK's hint body: the suggested replies offered after a message. */
public class IMHintMessageBody extends IMMessageBody {

    public int count;
    public ArrayList<Hint> hints;

    public IMHintMessageBody(int count, ArrayList<Hint> hints) {
        this.count = count;
        this.hints = hints;
    }

    @Override
    public int getType() {
        return 2;
    }
}
