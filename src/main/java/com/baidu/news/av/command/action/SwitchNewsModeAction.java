package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;

/**
 * Switch news mode action
 */
public class SwitchNewsModeAction implements VoiceAction {
    @Override
    public void execute() {
        // Only logs. No TtsMessage is posted, so playback is left untouched.
        LogUtil.logLong("SwitchNewsModeAction", "act switch news action");
        /**
         * Not implemented yet
         */
    }
}
