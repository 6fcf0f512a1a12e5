package com.baidu.news.request;

import org.json.JSONObject;

/**
 * 功能： 接口回调解析器
 */
public abstract class ResponseParser {

    /**
     * Reads the errno of the response envelope, 0 when absent; subclasses read their data as well.
     * Invalid JSON throws.
     */
    public BaseResult parse(String content) throws Throwable {
        JSONObject json = new JSONObject(content);
        return new BaseResult(json.optInt("errno")) {
        };
    }
}
