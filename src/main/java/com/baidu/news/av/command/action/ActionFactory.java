/*
 * Maps a recognised wakeup phrase to the VoiceAction that carries it out, by testing the
 * WakeupWordList categories one after another.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;
import com.baidu.news.av.command.WakeupWordList;

/**
 * Action factory
 */
public class ActionFactory {
    public static VoiceAction createAction(String command) {
        LogUtil.logLong("kpw tts ActionFactory ", "wakeupword = " + command);
        VoiceAction ret = null;

        // The first match wins, so a phrase listed under two commands resolves to whichever is
        // tested earlier, starting with pause.
        if (WakeupWordList.isPause(command)) {
            ret = new PauseAction();
        } else if (WakeupWordList.isStop(command)) {
            ret = new  StopAction();
        } else if (WakeupWordList.isStart(command)) {
            ret = new PlayAction();
        } else if (WakeupWordList.isPlayPreNews(command)) {
            ret = new PlayPreNewsAction();
        } else if (WakeupWordList.isPlayNextNews(command)) {
            ret = new PlayNextNewsAction();
        } else if (WakeupWordList.isSwitchMode(command)) {
            ret = new SwitchNewsModeAction();
        } else if (WakeupWordList.isVolumeUp(command)) {
            ret = new VolumeUpAction();
        } else if (WakeupWordList.isVolumeDown(command)) {
            ret = new VolumeDownAction();
        } else if (WakeupWordList.isPlayPreSeg(command)) {
            ret = new PlayPreSegAction();
        } else if (WakeupWordList.isPlayNextSeg(command)) {
            ret = new PlayNextSegAction();
        } else {
            // Any unmatched phrase yields a NullAction that only logs, so the result is never null
            // and callers can execute it directly.
            ret = new NullAction();
        }

        return ret;
    }
}
