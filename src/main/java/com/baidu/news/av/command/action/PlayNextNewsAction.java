/*
 * Logs, posts a TtsMessage with code 2 on the default EventBus, then reports a voice next-item
 * event with a fixed label; subscribers decide what code 2 does.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.tts.TtsMessage;
import com.baidu.news.util.VoiceEventReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * PlayNextNews action
 */
public class PlayNextNewsAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("PlayNextNewsAction", "play next news action");
        EventBus.getDefault().post(new TtsMessage(2));
        VoiceEventReporter.onEventVoiceStartNext("语音控制“下一条”");
    }
}
