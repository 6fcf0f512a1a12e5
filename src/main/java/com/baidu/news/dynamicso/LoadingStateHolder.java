/*
 * Shared in-progress flag that the singleton loaders check and set so that two updates do not run
 * at once.
 */
package com.baidu.news.dynamicso;

public abstract class LoadingStateHolder {
    private volatile boolean loading = false;

    protected synchronized void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public synchronized boolean isLoading() {
        return loading;
    }
}
