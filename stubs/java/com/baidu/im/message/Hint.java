package com.baidu.im.message;

/**
 * Stand-in for the IM SDK's hint: a suggested reply button. extra is what is sent back when it
 * is tapped; type 0 detail, 1 related, 2 exchange.
 */
public class Hint {

    public int id;
    public String text;
    public String extra;
    public int type;

    public Hint(int id, String text, String extra, int type) {
        this.id = id;
        this.text = text;
        this.extra = extra;
        this.type = type;
    }
}
