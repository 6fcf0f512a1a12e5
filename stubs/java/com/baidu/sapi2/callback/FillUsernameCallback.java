package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.FillUsernameResult;
import com.baidu.sapi2.result.SapiResult;

/** Stand-in for the sign-in SDK's (sapi2) callback of filling in a user name. */
public abstract class FillUsernameCallback {

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(SapiResult result);

    public abstract void onFailure(SapiResult result);

    public abstract void onBdussExpired(SapiResult result);

    public abstract void onUserHaveUsername(FillUsernameResult result);
}
