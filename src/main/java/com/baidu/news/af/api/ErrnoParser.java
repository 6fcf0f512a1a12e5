/*
 * Reads only the top-level errno of a JSON reply and wraps it in a SimpleResult.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import org.json.JSONObject;

public class ErrnoParser extends ResponseParser {

    public BaseResult parse(String content) throws Throwable {
        JSONObject outBeans = new JSONObject(content);
        // optInt gives 0 when errno is absent.
        int errno = outBeans.optInt("errno");
        return new SimpleResult(errno);
    }
}
