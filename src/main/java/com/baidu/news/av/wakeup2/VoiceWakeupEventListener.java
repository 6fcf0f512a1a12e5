/*
 * Receives each event from the speech engine, logs its name and params, and passes both to one
 * result processor it owns; the data, offset and length arguments are not read.
 */
package com.baidu.news.av.wakeup2;

import com.baidu.common.LogUtil;
import com.baidu.speech.EventListener;

public class VoiceWakeupEventListener implements EventListener {
    private VoiceWakeupResultProcessor resultProcessor= new VoiceWakeupResultProcessor();

    @Override
    public void onEvent(String name, String params, byte [] data, int offset,
            int length) {
        LogUtil.logLong("VoiceWakeupEventListener",String.format("event: name=%s, params=%s", name, params));
        resultProcessor.processResult(name, params);

    }

}
