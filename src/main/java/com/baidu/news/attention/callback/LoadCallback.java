package com.baidu.news.attention.callback;

/**
 * A request's answer in two steps: parsed off the main thread, then bound on it; or its error, on
 * the main thread.
 */
public interface LoadCallback<T> {

    T parseInBackground(String jsonStr);

    void bindResult(T result);

    void onError(Throwable ex);
}
