/*
 * Callback for a comment star request that only logs. Success logs the code and the full response
 * body, and error logs the code. Both messages are prefixed with the page's news title and id, and
 * no UI or state changes follow.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

class StarCommentCallback extends HttpCallback {
    final NewsDetailFragment2 fragment;
    final PageHolder holder;

    StarCommentCallback(NewsDetailFragment2 owner, PageHolder page) {
        fragment = owner;
        holder = page;
    }

    @Override
    public void onResponseSuccess(int code, NewsResponse response) {
        LogUtil.logLong("NewsDetailFragment", ((holder.news.title +
                holder.news.newsId) + "starComment success code") +
                " = " + code +
                " , response = " + response.getContent());
    }

    @Override
    public void onResponseError(int code, Throwable t) {
        // The Throwable is not logged, only the code.
        LogUtil.logLong("NewsDetailFragment",
                (holder.news.title +
                        holder.news.newsId +
                        "starComment error" +
                        " code") + " = " + code);
    }
}
