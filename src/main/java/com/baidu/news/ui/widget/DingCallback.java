/*
 * Receives the result of a detail request and only logs it: on success the news id and its up
 * count, on failure the error message. It never touches the action bar it holds.
 */
package com.baidu.news.ui.widget;

import com.baidu.common.LogUtil;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;

class DingCallback implements NewsDetailCallback {
    final PictureHeaderActionBar actionBar;

    DingCallback(final PictureHeaderActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onSuccess(final News news) {
        LogUtil.logLong("BaijiaHeaderActionBar", "doDing news info==" + news.counts.up + "==news id " + news.newsId);
    }

    @Override
    public void onError(final Throwable error) {
        LogUtil.logError("BaijiaHeaderActionBar", " ding failed==" + error.getMessage());
    }
}
