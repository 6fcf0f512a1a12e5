/*
 * Records that a push message was opened. On run it packs title, nid, loc, locName and token into
 * a JSON object and logs it through the logger as a type-1 user_push_opened action.
 */
package com.baidu.news.log;

import com.baidu.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PushOpenedTask implements Runnable {
    final UserActionLogger logger;
    final String title;
    final String nid;
    final String loc;
    final String locName;
    final String token;

    PushOpenedTask(UserActionLogger ual,
                   String tit, String nid, String loc,
                   String locn, String token) {
        this.logger = ual;
        this.title = tit;
        this.nid = nid;
        this.loc = loc;
        this.locName = locn;
        this.token = token;
    }

    public void run() {
        JSONObject param = new JSONObject();
        try {
            param.put("title", title);
            param.put("nid", nid);
            param.put("loc", loc);
            // The JSON key is locname, written in lower case, not the field name.
            param.put("locname", locName);
            param.put("token", this.token);

            Logger.debug("log", "userActionOpenPush:" + param.toString());
            logger.logAction(1, "user_push_opened", param);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debugMessage("userActionReceivePush.exception = " + e.toString());
        }
    }

}
