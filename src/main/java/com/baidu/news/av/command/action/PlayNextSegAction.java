/*
 * Logs and posts a TtsMessage with code 7 on the default EventBus; unlike the news actions, it
 * reports no voice event.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.tts.TtsMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * PlayNextSeg action
 */
public class PlayNextSegAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("PlayNextSegAction", "play next news action");
        EventBus.getDefault().post(new TtsMessage(7));
    }
}
