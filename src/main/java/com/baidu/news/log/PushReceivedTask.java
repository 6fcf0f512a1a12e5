/*
 * Records that a push message arrived. On run it puts title, nid and token into a JSON object,
 * hands it to the logger as a type-1 user_push_received action, and then writes the object to the
 * debug log. A JSON error skips both steps and is only printed and logged as a message.
 */
package com.baidu.news.log;

import com.baidu.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PushReceivedTask implements Runnable {
    final UserActionLogger logger;
    final String title;
    final String nid;
    final String token;

    PushReceivedTask(UserActionLogger logger,
                     String title, String nid, String token) {
        this.logger = logger;
        this.title = title;
        this.nid = nid;
        this.token = token;
    }

    public void run() {
        JSONObject param = new JSONObject();
        try {
            param.put("title", title);
            param.put("nid", nid);
            param.put("token", token);

            logger.logAction(1, "user_push_received", param);
            Logger.debug("log", "userActionReceivePush:" + param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debugMessage("userActionReceivePush.exception = " + e.toString());
        }
    }

}
