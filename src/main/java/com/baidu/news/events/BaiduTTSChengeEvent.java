/*
 * An event that pairs a RadioList.RadioModel with one BaiduTTSPlayStatus value. Senders fill in
 * both fields. The status stays START unless a sender sets another value.
 */
package com.baidu.news.events;

import com.baidu.news.AppEvent;
import com.baidu.news.model.RadioList;

public class BaiduTTSChengeEvent extends AppEvent {

    public enum BaiduTTSPlayStatus {
        OPEN_DEFAULT,
        OPEN_START,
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
        RESUMTTS_AFTER_FEEDBACK;
    }

    public RadioList.RadioModel radioModel;
    public BaiduTTSPlayStatus playStatus = BaiduTTSPlayStatus.START;

}
