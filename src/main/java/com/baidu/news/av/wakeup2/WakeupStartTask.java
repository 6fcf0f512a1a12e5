/*
 * Runs on the thread that startWakeup creates. It builds the start options as a map, with the
 * wakeup words read from a string resource through the manager's context. It then sends them as
 * JSON text with the start command through the manager's event manager.
 */
package com.baidu.news.av.wakeup2;

import com.baidu.common.LogUtil;
import com.baidu.news.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WakeupStartTask implements Runnable {
    final VoiceWakeupManager manager;
    WakeupStartTask(VoiceWakeupManager manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        LogUtil.logLong("VoiceWakeupManager", "use offline license==");
        params.put("license", "assets:///license-android_easr_news.dat");
        params.put("use-audio-buffer", true);
        params.put("check.permiss", true);
        params.put("audio.freq", 10000);
        params.put("words", manager.context.getResources().getString(R.string.wakeup_word));
        // The event manager takes params as a string, so the map is serialized to JSON here.
        manager.eventManager.send("wp.start", new JSONObject(params).toString(), null, 0, 0);
    }
    
}
