package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

/**
 * Receives the detail load started by loadDetail. It sends message 8 on success and 9 on error
 * to the main handler.
 */
class CollectDetailListener implements NewsDetailCallback {

    final CollectDetailFragment fragment;

    CollectDetailListener(CollectDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(News news) {
        // The news is updated and filled in before the handler gets it, and dispatched by id
        // afterwards.
        this.fragment.newsManager.update(news, true);
        AppUtils.fillNewsExtras(news);
        AppUtils.loadNewsDetail(news);
        fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(
                8, news));

        // 执行分发
        this.fragment.dispatchNews(news.newsId, this.fragment.getDispatchParams());
    }

    @Override
    public void onError(Throwable error) {
        fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(
                9, error));
    }
}
