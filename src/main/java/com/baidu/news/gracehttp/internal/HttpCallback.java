/*
 * Base for response callbacks with empty onBefore and onAfter hooks, so subclasses override only
 * the ones they need.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.internal.surface.AOPCallback;
import com.baidu.news.gracehttp.internal.surface.ICallback;

/**
 * Callback基类<br>
 */
public abstract class HttpCallback implements ICallback, AOPCallback {

    @Override
    public void onBefore() {
    }

    @Override
    public void onAfter() {
    }
}
