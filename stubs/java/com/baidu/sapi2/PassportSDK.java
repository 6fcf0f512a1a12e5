package com.baidu.sapi2;

import android.app.Activity;

/**
 * Stand-in for the sign-in SDK's (sapi2) passport entry, which can't be had here. A WeChat sign-in
 * answer can't be checked with the passport service, so it signs nobody in: the reader stays not
 * signed in.
 */
public class PassportSDK {

    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void handleWXLoginResp(Activity activity, String state, String code, int errCode) {
    }
}
