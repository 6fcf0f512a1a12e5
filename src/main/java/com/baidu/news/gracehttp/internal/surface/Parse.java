/*
 * Turns a NewsResponse into a typed result and lets a JSONException propagate.
 */
package com.baidu.news.gracehttp.internal.surface;

import com.baidu.news.gracehttp.internal.NewsResponse;

import org.json.JSONException;

/**
 * 返回的json数据解析
 */
public interface Parse<T> {

    public T parse(NewsResponse response) throws JSONException;
}
