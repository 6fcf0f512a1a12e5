/*
 * Logs, posts a TtsMessage with code 3 on the default EventBus, then reports a voice previous-item
 * event with a fixed label for its subscribers to act on.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.tts.TtsMessage;
import com.baidu.news.util.VoiceEventReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * PlayPre News action
 */
public class PlayPreNewsAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("PlayPreNewsAction", "play pre news action");
        EventBus.getDefault().post(new TtsMessage(3));
        VoiceEventReporter.onEventVoiceStartPre("语音控制“上一条”");
    }
}
