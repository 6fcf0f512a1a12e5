/*
 * Posts a TtsMessage with code 8 on the default EventBus, then reports a voice control view close
 * event with a fixed label.
 */
package com.baidu.news.av.command.action;

import com.baidu.news.tts.TtsMessage;
import com.baidu.news.util.VoiceEventReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * Stop action
 */
public class StopAction implements VoiceAction {
    @Override
    public void execute() {
        EventBus.getDefault().post(new TtsMessage(8));
        VoiceEventReporter.onEventVoiceControlViewClose("语音控制“停止播报”");
    }
}
