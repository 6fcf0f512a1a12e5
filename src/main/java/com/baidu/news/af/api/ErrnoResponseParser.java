/*
 * Parses a JSON reply into an ErrnoResponse holding only its top-level errno. Text that is not
 * valid JSON throws out of parse as a JSONException.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import org.json.JSONObject;

public class ErrnoResponseParser extends ResponseParser {

    @Override
    public BaseResult parse(String content) throws Exception {
        JSONObject outBeans = new JSONObject(content);
        int errno = outBeans.optInt("errno");
        return new ErrnoResponse(errno);
    }
}
