package com.tencent.weibo.b.a.c;

/**
 * Stand-in for the Tencent Weibo SDK (see b.a.a.a.c): the result of a post. a() tells that the
 * token has expired, c() that the post went out, d() is the server's message.
 */
public class c {

    private final boolean tokenExpired;
    private final boolean ok;
    private final String message;

    public c(boolean tokenExpired, boolean ok, String message) {
        this.tokenExpired = tokenExpired;
        this.ok = ok;
        this.message = message;
    }

    public boolean a() {
        return tokenExpired;
    }

    public boolean c() {
        return ok;
    }

    public String d() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
