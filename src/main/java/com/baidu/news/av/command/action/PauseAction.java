/*
 * Posts a TtsMessage with code 1 on the default EventBus, then reports a voice pause event with a
 * fixed label.
 */
package com.baidu.news.av.command.action;

import com.baidu.news.tts.TtsMessage;
import com.baidu.news.util.VoiceEventReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * Pause action
 */
public class PauseAction implements VoiceAction {
    @Override
    public void execute() {
        EventBus.getDefault().post(new TtsMessage(1));
        VoiceEventReporter.onEventVoicePause("语音控制“暂停播报”");
    }
}
