package com.baidu.sapi2;

import android.text.TextUtils;

import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.result.FillUsernameResult;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in SDK's (sapi2) account service, which talks to the maker's sign-in
 * server. Filling in a user name works on the stand-in session in SapiAccountManager.
 */
public class SapiAccountService {

    /**
     * Runs on the caller's thread and sends no request: onStart, one result callback and onFinish
     * all come before it returns, while the real service answers from its server.
     */
    public void fillUsername(FillUsernameCallback callback, String bduss, String username) {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        FillUsernameResult result = new FillUsernameResult();
        callback.onStart();
        try {
            if (TextUtils.isEmpty(bduss) || !bduss.equals(manager.getSession("bduss"))) {
                result.setResultCode(400021);
                result.setResultMsg("session expired");
                callback.onBdussExpired(result);
            } else if (!TextUtils.isEmpty(manager.getSession("username"))) {
                result.setResultCode(160103);
                result.setResultMsg("the account has a user name");
                callback.onUserHaveUsername(result);
            } else if (!SapiUtils.isValidUsername(username)) {
                result.setResultCode(160104);
                result.setResultMsg("invalid user name");
                callback.onFailure(result);
            } else {
                Map<String, String> session = manager.getSessionCopy();
                session.put("username", username);
                session.put("displayname", username);
                manager.setSession(session);
                result.setResultCode(0);
                result.setResultMsg("user name filled in");
                callback.onSuccess(result);
            }
        } finally {
            callback.onFinish();
        }
    }
}
