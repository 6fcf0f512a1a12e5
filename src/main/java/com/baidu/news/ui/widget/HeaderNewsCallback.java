/*
 * Receives loaded news details and posts them to the action bar's main handler, so the like count
 * is set by a runnable on that handler's thread. Failures are only logged.
 */
package com.baidu.news.ui.widget;

import com.baidu.common.LogUtil;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;

class HeaderNewsCallback implements NewsDetailCallback {
    final PictureHeaderActionBar actionBar;

    HeaderNewsCallback(final PictureHeaderActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onSuccess(final News news) {
        actionBar.mainHandler.post(new PostNewsRunnable(this, news));
    }

    @Override
    public void onError(final Throwable error) {
        LogUtil.logError("BaijiaHeaderActionBar", "load failed " + error.getMessage());
    }
}
