package com.baidu.clientupdate;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;

import org.json.JSONObject;

/**
 * Stand-in for the client-update SDK's callback: the SDK answers a check with one of these.
 */
public interface IClientUpdaterCallback {
    void onFetched(JSONObject json);

    void onException(JSONObject json);

    void onError(JSONObject json);

    void onCompleted(ClientUpdateInfo clientInfo, RuleInfo ruleInfo);
}
