/*
 * Event object carrying a TTS play status, news id and voice-control flag in public mutable
 * fields.
 */
package com.baidu.news.tts;

import com.baidu.news.NamedObject;

/**
 * 百度TTS事件定义
 *
 */
public class BaiduTTSChengeEvent extends NamedObject {
    /**
     * Defaults to START, so an event created without setting it reports START.
     */
    public BaiduTTSPlayStatus playStatus = BaiduTTSPlayStatus.START;
    public String newsId;
    public boolean fromVoiceControl = false;

    /**
     * TTS播放状态
     */
    public static enum BaiduTTSPlayStatus {
        OPEN_DEFAULT, OPEN_START, PLAY_NEWS, START,
        STARTED, PAUSE, NEXT, PREVIOUS, STOP,
        SPEED_UPDATED, RESUME, TTS_MODEL_UPDATED, LIST_PLAY_FINISHED,
        LIST_LOAD_NEXT, TTS_FIRST_REFRESH, STARTTTS_AFTER_FEEDBACK,
        RESUMTTS_AFTER_FEEDBACK,VOLUME_UP,VOLUME_DOWN
    }
}
