package com.baidu.news.attention.parser;

/**
 * The answer of an attention request: parseResponse turns the body into a result (off the main
 * thread), then onResult gets it on the main thread; a failed request or parse goes to onError.
 */
public interface AttentionResponseCallback {
    Object parseResponse(String response);

    void onResult(Object obj);

    void onError(Throwable throwable);
}
