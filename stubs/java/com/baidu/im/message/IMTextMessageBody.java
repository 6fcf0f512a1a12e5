package com.baidu.im.message;

/** Stand-in for the IM SDK's text body: the text shown, the text to read aloud and whether to. */
public class IMTextMessageBody extends IMMessageBody {

    public String text;
    public String voice;
    public boolean needTts;

    public IMTextMessageBody(String text, String voice, boolean needTts) {
        this.text = text;
        this.voice = voice;
        this.needTts = needTts;
    }

    @Override
    public int getType() {
        return 0;
    }
}
