/*
 * Turns the result of a ClientUpdater check into one UpdateListener call. A parsed update reaches
 * onUpdateInfo along with a pre-download flag. A missing or unparsable response, an exception or
 * an error reaches onError with a ParseException2. The flag is only looked for when the owning
 * UpdateChecker asked for wifi pre-download. It is true only when the response's
 * rule.custom.smartnews_predown equals "Wifi". onCompleted only logs.
 */
package com.baidu.news.player;

import android.text.TextUtils;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.common.LogUtil;
import com.baidu.news.errors.ParseException2;

import org.json.JSONObject;

class UpdateCallback implements IClientUpdaterCallback {
    final UpdateChecker owner;
    final ClientUpdater updater;

    UpdateCallback(UpdateChecker checker, ClientUpdater clientUpdater) {
        this.owner = checker;
        this.updater = clientUpdater;
    }

    /**
     * A null response skips parsing and leaves info null, which leads to onError below.
     */
    public void onFetched(JSONObject json) {
        LogUtil.logLong(SettingsManager.TAG, "=ClientUpdate=onFetched()=json=" + json);
        boolean predown = false;
        ClientUpdateInfo info = null;
        if (json != null) {
            info = updater.parseClientUpdateInfo(json);
            // Any missing or non-object level of rule, custom or smartnews_predown leaves predown
            // false.
            if (owner.wifiOnly) {
                if (json.has("rule")) {
                    JSONObject rule = json.optJSONObject("rule");
                    if (rule != null) {
                        if (rule.has("custom")) {
                            JSONObject custom = rule.optJSONObject("custom");
                            if (custom != null) {
                                if (custom.has("smartnews_predown")) {
                                    String p = custom.optString("smartnews_predown");
                                    if (!TextUtils.isEmpty(p)) {
                                        // This is an exact, case-sensitive match against "Wifi",
                                        // the same label that networkName gives for a wifi
                                        // connection.
                                        if (p.equals("Wifi")) {
                                            predown = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // The pre-download flag is only passed along with parsed info. With no listener set,
        // nothing is reported.
        if (info != null && owner.callback != null) {
            owner.callback.onUpdateInfo(info, predown);
        } else if (owner.callback != null) {
            owner.callback.onError(new ParseException2());
        }
    }

    public void onException(JSONObject json) {
        LogUtil.logLong(SettingsManager.TAG, "=ClientUpdate=onException()=json=" + json);
        if (owner.callback != null) {
            owner.callback.onError(new ParseException2());
        }
    }

    public void onError(JSONObject json) {
        LogUtil.logLong(SettingsManager.TAG, "=ClientUpdate=onError()=json=" + json);
        if (owner.callback != null) {
            owner.callback.onError(new ParseException2());
        }
    }

    public void onCompleted(ClientUpdateInfo clientInfo, RuleInfo ruleInfo) {
        LogUtil.logLong(SettingsManager.TAG, "=ClientUpdate=onCompleted()=clientInfo=" + clientInfo);
    }
}
