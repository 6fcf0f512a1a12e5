// Stand-in for the Weibo share/sign-in SDK (not on Maven Central): no Weibo client or server is
// reached here, so nobody is ever signed in to Weibo and a share never goes out.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
