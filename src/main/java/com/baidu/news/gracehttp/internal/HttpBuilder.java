/*
 * Collects the URL, method, headers, query and body parameters and a tag through chained setters.
 * It then freezes them into a NewsRequest or wraps that request in an HttpCall. The url and tag
 * are validated when set, and a missing url is rejected again at build time. The builder's
 * ParamCouple objects are handed to NewsRequest by reference, so mutating the builder after
 * building changes requests already built from it.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.okhttp.OkHttpCall;

import java.util.Map;

/**
 * 用于Http请求的Builder.
 */
public class HttpBuilder {
    String url;
    /**
     * Defaults to GET when method is never called.
     */
    int method = NewsRequest.Method.GET;
    ParamCouple<String> headers = new ParamCouple<>();
    ParamCouple<String> urlParams = new ParamCouple<>();
    ParamCouple<String> postParams = new ParamCouple<>();
    Object tag;

    public HttpBuilder() {

    }

    /**
     * Copies references, not contents, from an existing request, so the two share parameter
     * collections.
     */
    private HttpBuilder(NewsRequest sourceRequest) {
        url = sourceRequest.mUrl;
        method = sourceRequest.mMethod;
        headers = sourceRequest.mHeaders;
        urlParams = sourceRequest.mUrlParams;
        postParams = sourceRequest.mPostParams;
        tag = sourceRequest.mTag;
    }

    public HttpBuilder url(String url) {
        if (url == null) {
            throw new HttpException("url不能为空");
        }
        this.url = url;
        return this;
    }

    /**
     * No range check; values outside NewsRequest.Method pass through unchanged.
     */
    public HttpBuilder method(int method) {
        this.method = method;
        return this;
    }

    /**
     * Null is rejected here, but a builder that never calls tag keeps a null tag.
     */
    public HttpBuilder tag(Object tag) {
        if (tag == null) {
            throw new HttpException("tag不能为空");
        }
        this.tag = tag;
        return this;
    }

    public HttpBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Merges into the existing entries; keys already present take the incoming values.
     */
    public HttpBuilder addHeaders(ParamCouple<String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    /**
     * Clears then copies, so the entries end up equal to the argument without sharing its map.
     */
    public HttpBuilder setHeaders(ParamCouple<String> headers) {
        this.headers.clear();
        this.headers.putAll(headers);
        return this;
    }

    public HttpBuilder addUrlParam(String name, String value) {
        urlParams.put(name, value);
        return this;
    }

    public HttpBuilder addUrlParams(ParamCouple<String> urlParams) {
        this.urlParams.putAll(urlParams);
        return this;
    }

    public HttpBuilder setUrlParams(ParamCouple<String> urlParams) {
        this.urlParams.clear();
        this.urlParams.putAll(urlParams);
        return this;
    }

    public HttpBuilder addPostParam(String name, String value) {
        postParams.put(name, value);
        return this;
    }

    public HttpBuilder addPostParams(ParamCouple<String> postParams) {
        this.postParams.putAll(postParams);
        return this;
    }

    public HttpBuilder addPostParams(Map<String, String> postParams) {
        this.postParams.putAll(postParams);
        return this;
    }

    public HttpBuilder setPostParams(ParamCouple<String> postParams) {
        this.postParams.clear();
        this.postParams.putAll(postParams);
        return this;
    }

    public HttpBuilder setPostParams(Map<String, String> postParams) {
        this.postParams.clear();
        this.postParams.putAll(postParams);
        return this;
    }

    /**
     * Returns a NewsRequest without choosing a transport; buildCall wraps one in an HttpCall.
     */
    public NewsRequest buildRequest() {
        if (url == null) {
            throw new HttpException("url不能为空");
        } else {
            return new NewsRequest(this);
        }
    }

    /**
     * Uses the global NewsHttpUtils.library at the moment of the call, not
     * HttpConfig.getLibraryType.
     */
    public HttpCall build() {
        return buildCall(NewsHttpUtils.library);
    }

    /**
     * Throws HttpException on a missing url before any request is created. Each call makes a new
     * NewsRequest from the builder's current state.
     */
    public HttpCall buildCall(int library) {
        if (url == null) {
            throw new HttpException("url不能为空");
        } else {
            HttpCall call;
            switch (library) {
                case NewsHttpUtils.OK_HTTP:
                    call = new OkHttpCall(new NewsRequest(this));
                    break;
                case NewsHttpUtils.VOLLEY:
                    call = new OkHttpCall(new NewsRequest(this));
                    break;
                default:
                    call = new OkHttpCall(new NewsRequest(this));
                    break;
            }
            return call;
        }
    }
}
