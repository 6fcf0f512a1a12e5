/*
 * Carries one integer code as a named TTS message.
 */
package com.baidu.news.tts;

import com.baidu.news.NamedObject;

public class TtsMessage extends NamedObject {

    public int code = -1;

    public TtsMessage(int code) {
        super();
        this.code = code;
    }
}
