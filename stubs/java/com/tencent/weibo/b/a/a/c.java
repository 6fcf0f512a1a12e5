package com.tencent.weibo.b.a.a;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Tencent Weibo SDK (see b.a.a.a.c): the posting API. The service can't be
 * reached, so a post answers its callback with a failure; a() tells whether the stored token has
 * expired (no token, or its EXPIRES_IN seconds since AUTHORIZETIME are over).
 */
public class c {

    private final com.tencent.weibo.b.a.c.a_2 account;

    public c(com.tencent.weibo.b.a.c.a_2 account) {
        this.account = account;
    }

    public boolean a(Context context) {
        if (account.accessToken == null || account.accessToken.length() == 0) {
            return true;
        }
        try {
            long authorized = Long.parseLong(com.tencent.weibo.b.a.a.a.c.a(context, "AUTHORIZETIME"));
            long expiresIn = Long.parseLong(com.tencent.weibo.b.a.a.a.c.a(context, "EXPIRES_IN"));
            return System.currentTimeMillis() / 1000 > authorized + expiresIn;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void a(Context context, String content, String format, double longitude, double latitude,
            Bitmap picture, int syncFlag, int compatibleFlag, com.tencent.weibo.b.a.d.a_2 callback,
            Class<?> resultType, int requestType) {
        a(context, content, format, longitude, latitude, syncFlag, compatibleFlag, callback, resultType, requestType);
    }

    public void a(Context context, String content, String format, double longitude, double latitude,
            int syncFlag, int compatibleFlag, com.tencent.weibo.b.a.d.a_2 callback,
            Class<?> resultType, int requestType) {
        callback.a(new com.tencent.weibo.b.a.c.c(false, false, "service unavailable"));
    }
}
