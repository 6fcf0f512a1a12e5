// Stand-in for the Weibo share/sign-in SDK (not on Maven Central): no Weibo client or server is
// reached here, so nobody is ever signed in to Weibo and a share never goes out.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** No token is ever kept: reading gives an empty (invalid) token. */
public class AccessTokenKeeper {
    public static Oauth2AccessToken readAccessToken(Context context) {
        return new Oauth2AccessToken();
    }

    public static void clear(Context context) {
    }
}
