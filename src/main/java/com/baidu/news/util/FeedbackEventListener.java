package com.baidu.news.util;

import com.baidu.common.LogUtil;
import com.baidu.ufosdk.UfoEventListener;

/**
 * Logs what happens on the feedback screens.
 */
class FeedbackEventListener implements UfoEventListener {
    @Override
    public void onEvent(String event) {
        LogUtil.logLong("Feedback", "event: " + event);
    }
}
