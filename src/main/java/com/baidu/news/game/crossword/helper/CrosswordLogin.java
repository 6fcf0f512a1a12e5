/*
 * Reports the login state to a handler and builds small JSON values for the crossword screens.
 * login logs the click and drops an invalid session. It then posts message 0 when no user is
 * signed in, or 1 when one is, so the handler's owner decides what follows.
 */
package com.baidu.news.game.crossword.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.baidu.common.LogUtil;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.BaseHandlerPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class CrosswordLogin extends BaseHandlerPresenter {
    private StatsReporter account = null;

    public CrosswordLogin(Context context, Handler handler) {
        super(context, handler);
        account = StatsManager.getInstance();
    }

    public void login(Activity activity) {
        account.logButtonClick("login_entry");
        final AccountHelper accountHelper = AccountHelper.getInstance();
        // The session check must come before isLoggedIn so that a stale login is reported as
        // logged out.
        accountHelper.logoutIfInvalid(activity);

        if (!accountHelper.isLoggedIn()) {
            handler.obtainMessage(0).sendToTarget();
        } else {

            handler.obtainMessage(1).sendToTarget();
        }
        StatHelper2.onEvent(activity, "LOGIN_BTN_CLICK", "登陆按钮");
    }

    /**
     * Returns null when the object is null or has no "nid" key.
     */
    public String getNid(JSONObject iJsonObject) {
        String nid = null;
        if (iJsonObject != null) {
            if (iJsonObject.has("nid")) {
                nid = iJsonObject.optString("nid");
            }
        }
        return nid;
    }

    public JSONObject toJsonObject(String iMethodName, int errno) {
        JSONObject ret = null;
        // ret is created before the puts, so a failing put still returns the object with whatever
        // fields were already set.
        try {
            ret = new JSONObject();
            ret.put("errno", errno);
            ret.put("methodname", iMethodName);

        } catch (JSONException e) {
            LogUtil.logLong("Crossword", "=toJSONObject()=e=" + e);
        }
        return ret;
    }
}
