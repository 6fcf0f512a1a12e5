/*
 * Logs and posts a TtsMessage with code 5 on the default EventBus, leaving all handling to its
 * subscribers.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.tts.TtsMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * VolumeDown action
 */
public class VolumeDownAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("VolumeDownAction", "play next news action");
        EventBus.getDefault().post(new TtsMessage(5));
    }
}
