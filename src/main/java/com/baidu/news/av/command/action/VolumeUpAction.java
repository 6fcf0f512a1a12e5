/*
 * Logs and posts a TtsMessage with code 4 on the default EventBus, leaving all handling to its
 * subscribers.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.tts.TtsMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * VolumeUp action
 */
public class VolumeUpAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("VolumeUpAction", "play next news action");
        EventBus.getDefault().post(new TtsMessage(4));
    }
}
