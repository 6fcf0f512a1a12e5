/*
 * Detail callback whose success and error handlers are both empty. The fragment reference is
 * stored but never read here.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;

class NewsDetailEmptyListener implements NewsDetailCallback {
    final NewsDetailFragment2 fragment;

    NewsDetailEmptyListener(NewsDetailFragment2 owner) {
        fragment = owner;
    }

    @Override
    public void onSuccess(News news) {
    }

    @Override
    public void onError(Throwable t) {
    }
}
