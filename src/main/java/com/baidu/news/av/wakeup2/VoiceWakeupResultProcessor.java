/*
 * Turns wakeup engine events into app reactions. The params string is parsed as JSON before the
 * name is checked, so text that isn't valid JSON is logged and the event dropped whatever its
 * name. Data events run an action built from the spoken word. Exit events map an error code to a
 * TtsMessage on the default EventBus. Audio events post a fixed message. End and enter events are
 * only logged.
 */
package com.baidu.news.av.wakeup2;

import com.baidu.common.LogUtil;
import com.baidu.common.TextUtils2;
import com.baidu.news.tts.TtsMessage;
import com.baidu.news.av.command.action.ActionFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceWakeupResultProcessor {

    public void processResult(String name, String parmas) {
        LogUtil.logError("VoiceWakeupResultProcessor", "===wakeup data:name===" + name
                + "==parmas==" + parmas);
        try {
            JSONObject jsobObject = new JSONObject(parmas);
            if ("wp.data".equals(name)) {
                // getString throws JSONException when the key is absent, and the catch below logs
                // it, so a data event without a word runs no action.
                String word = jsobObject.getString("word");
                if(!TextUtils2.isNullOrEmpty(word)){
                ActionFactory.createAction(word).execute();
                }
            } else if ("wp.exit".equals(name)) {
                LogUtil.logError("VoiceWakeupResultProcessor", "wakeup service exit");
                // Only codes -2, 3 and -5 post a message (400, 402 and 401 in that order); any
                // other code is only logged, and a missing error key is caught below.
                int code = jsobObject.getInt("error");
                if( code == -2 ){
                    EventBus.getDefault().post(new TtsMessage(400));
                }else if ( code == 3 ){
                    EventBus.getDefault().post(new TtsMessage(402));
                }else if (code == -5) {
                    EventBus.getDefault().post(new TtsMessage(401));
                }
            } else if ("wp.end".equals(name)) {
                LogUtil.logError("VoiceWakeupResultProcessor", "wakeup service end");
            } else if ("wp.enter".equals(name)) {
                LogUtil.logError("VoiceWakeupResultProcessor", "wakeup service enter");
            } else if ("wp.audio".equals(name)) {
                // Each audio event posts a TtsMessage with code 200.
                EventBus.getDefault().post(new TtsMessage(200));
            }
        } catch (JSONException e) {
            LogUtil.logError("VoiceWakeupResultProcessor", "json exception " + e.getMessage());
        }

    }

}
