// Stand-in for the Weibo share/sign-in SDK (not on Maven Central): no Weibo client or server is
// reached here, so nobody is ever signed in to Weibo and a share never goes out.
package com.sina.weibo.sdk.auth;

/** A token: valid only when it holds a token string (the stand-in never hands one out). */
public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";

    public boolean isSessionValid() {
        return token.length() > 0;
    }

    public String getUid() {
        return uid;
    }
}
