/*
 * Builds an OkHttp Request from a NewsRequest in one pass: query parameters onto the parsed URL,
 * then headers, then a form body for POST or a GET otherwise, and the tag last. Any parameter or
 * header whose value is null is skipped rather than sent empty, and a null ParamCouple is skipped
 * as a whole.
 */
package com.baidu.news.gracehttp.okhttp;

import com.baidu.news.gracehttp.internal.NewsRequest;
import com.baidu.news.gracehttp.internal.ParamCouple;
import com.baidu.news.gracehttp.internal.RequestAdapter;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 将NewsRequest转换为OkHttp的Request: url参数拼到query上，post参数作为表单body，
 * header和tag原样带上。
 */
class OkHttpRequestAdapter extends RequestAdapter<Request> {

    OkHttpRequestAdapter(NewsRequest newsRequest) {
        super(newsRequest);
    }

    @Override
    public Request buildRequest() {
        // HttpUrl.get throws IllegalArgumentException on a URL it cannot parse, so a malformed URL
        // fails here before any request exists.
        HttpUrl.Builder urlBuilder = HttpUrl.get(mNewsRequest.getUrl()).newBuilder();
        ParamCouple<String> urlParams = mNewsRequest.getUrlParams();
        if (urlParams != null) {
            for (Map.Entry<String, String> entry : urlParams.valueSet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        ParamCouple<String> headers = mNewsRequest.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.valueSet()) {
                if (entry.getValue() != null) {
                    // header replaces any earlier value of the same name rather than adding a
                    // second line.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // A POST with no post parameters still sends an empty form body.
        if (mNewsRequest.getMethod() == NewsRequest.Method.POST) {
            FormBody.Builder body = new FormBody.Builder();
            ParamCouple<String> postParams = mNewsRequest.getPostParams();
            if (postParams != null) {
                for (Map.Entry<String, String> entry : postParams.valueSet()) {
                    if (entry.getValue() != null) {
                        body.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.post(body.build());
        } else {
            builder.get();
        }
        if (mNewsRequest.getTag() != null) {
            builder.tag(mNewsRequest.getTag());
        }
        return builder.build();
    }
}
