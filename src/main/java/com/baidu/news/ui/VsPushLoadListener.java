/*
 * Receives the push news load for PushNotifyDetailFragment. On success it stores and enriches the
 * news and assigns owner.news before posting message 4, so the handler builds the pager from it,
 * then calls loadNews. On error it posts message 5 with the throwable.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;
import com.baidu.news.vspush.PushResultListener;

class VsPushLoadListener implements PushResultListener {
    final PushNotifyDetailFragment owner;

    VsPushLoadListener(PushNotifyDetailFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onSuccess(String code, News news) {
        owner.newsStore.updateNews(news, true);
        AppUtils.fillNewsExtras(news);
        owner.news = news;
        owner.pushHandler.sendMessage(owner.pushHandler.obtainMessage(4));
        owner.loadNews(news.newsId, owner.getChannelKey());
    }

    @Override
    public void onError(String code, Throwable error) {
        owner.pushHandler.sendMessage(owner.pushHandler.obtainMessage(5, error));
    }
}
