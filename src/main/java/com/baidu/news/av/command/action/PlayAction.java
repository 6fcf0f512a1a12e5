/*
 * Logs, posts a TtsMessage with code 0 on the default EventBus for its subscribers, then reports a
 * voice start event with a fixed label.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.tts.TtsMessage;
import com.baidu.news.util.VoiceEventReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * Play action
 */
public class PlayAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("PlayAction", " act play");
        EventBus.getDefault().post(new TtsMessage(0));
        VoiceEventReporter.onEventVoiceStart("语音控制“开始播报”");
    }
}
