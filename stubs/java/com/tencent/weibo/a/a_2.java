package com.tencent.weibo.a;

/**
 * Stand-in for the Tencent open SDK's token holder (see com.tencent.weibo.b.a.a.a.c): app id, app
 * key, access token, expiry and open id of a signed-in QQ account.
 */
public class a_2 {

    private String appId;
    private String appKey;
    private String accessToken;
    private String expiresIn;
    private String openId;

    public void a(String appId) {
        this.appId = appId;
    }

    public void b(String appKey) {
        this.appKey = appKey;
    }

    public void c(String accessToken) {
        this.accessToken = accessToken;
    }

    public void d(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void e(String openId) {
        this.openId = openId;
    }
}
