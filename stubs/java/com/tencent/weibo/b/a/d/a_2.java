package com.tencent.weibo.b.a.d;

/** Stand-in for the Tencent Weibo SDK (see b.a.a.a.c): the callback of a request. */
public interface a_2 {

    void a(Object result);
}
