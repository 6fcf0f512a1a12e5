/*
 * Receives a parsed result of type T along with its code.
 */
package com.baidu.news.gracehttp.internal.surface;

/**
 * parse的回调
 */
public interface Parseback<T> {

    public void onResponseSuccess(int code, T t);
}
