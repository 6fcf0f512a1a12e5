/*
 * Fallback action for unmatched phrases; executing it only writes a log line.
 */
package com.baidu.news.av.command.action;

import com.baidu.common.LogUtil;

/**
 * Null action
 */
public class NullAction implements VoiceAction {
    @Override
    public void execute() {
        LogUtil.logLong("NullAction", "act null action");
    }
}
