/*
 * Snapshot of one request's URL, method, tag, headers and parameters. It is created only from an
 * HttpBuilder within this package and read through getters.
 */
package com.baidu.news.gracehttp.internal;

/**
 * 存储用于Http请求的参数
 */
public final class NewsRequest {
    String mUrl;
    int mMethod = Method.GET;
    Object mTag;
    ParamCouple<String> mHeaders;
    ParamCouple<String> mUrlParams;
    ParamCouple<String> mPostParams;

    /**
     * Takes the builder's ParamCouple objects by reference, so later builder changes show through
     * these getters.
     */
    protected NewsRequest(HttpBuilder builder) {
        mUrl = builder.url;
        mMethod = builder.method;
        mHeaders = builder.headers;
        mUrlParams = builder.urlParams;
        mPostParams = builder.postParams;
        mTag = builder.tag;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getMethod() {
        return mMethod;
    }

    public Object getTag() {
        return mTag;
    }

    public ParamCouple<String> getHeaders() {
        return mHeaders;
    }

    public ParamCouple<String> getUrlParams() {
        return mUrlParams;
    }

    public ParamCouple<String> getPostParams() {
        return mPostParams;
    }

    /**
     * Method codes stored in mMethod. They are separate from the NewsHttpUtils library ids, though
     * both use 0 and 1.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }
    
}
