/*
 * Logs and posts a TtsMessage with code 6 on the default EventBus; unlike the news actions, it
 * reports no voice event.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.tts.TtsMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * PlayPreSeg action
 */
public class PlayPreSegAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("PlayPreSegAction", "play next news action");
        EventBus.getDefault().post(new TtsMessage(6));
    }
}
