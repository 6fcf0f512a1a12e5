/*
 * Holds one TTS command as plain public data: an action from the enum, an autoPlay flag and
 * optional text.
 */
package com.baidu.news.tts;

import com.baidu.news.NamedObject;

/**
 * TTS的指令信息.
 * 用于记录TTS所有的指令信息
 */
public class TtsCommand extends NamedObject {
    public enum  Action {
        OPEN_DEFAULT,
        OPEN_START,
        PLAY_NEWS,
        START,
        STARTED,
        PAUSE,
        NEXT,
        PREVIOUS,
        STOP,
        SPEED_UPDATED,
        RESUME,
        TTS_MODEL_UPDATED,
        LIST_PLAY_FINISHED,
        LIST_LOAD_NEXT,
        TTS_FIRST_REFRESH,
        STARTTTS_AFTER_FEEDBACK,
        RESUMTTS_AFTER_FEEDBACK,
        VOLUME_UP,
        VOLUME_DOWN
    };

    /**
     * A new command starts as START, with autoPlay off and content null.
     */
    public Action state = Action.START;
    public boolean autoPlay = false;
    public String content;
}
