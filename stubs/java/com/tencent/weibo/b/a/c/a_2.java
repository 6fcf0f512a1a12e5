package com.tencent.weibo.b.a.c;

/** Stand-in for the Tencent Weibo SDK (see b.a.a.a.c): the account a request is made for. */
public class a_2 {

    public final String accessToken;

    public a_2(String accessToken) {
        this.accessToken = accessToken;
    }
}
