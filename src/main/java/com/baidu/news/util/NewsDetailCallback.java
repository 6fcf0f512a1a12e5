package com.baidu.news.util;

import com.baidu.common.LogUtil;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.model.News;

import org.greenrobot.eventbus.EventBus;

/**
 * Once a loaded news is stored as read, tells the lists showing it to mark it.
 */
class NewsDetailCallback implements RxTaskUtil.TaskCallback {
    private final News news;

    NewsDetailCallback(News news) {
        this.news = news;
    }

    @Override
    public void onSuccess() {
        NewsReadEvent event = new NewsReadEvent();
        event.newsId = news.newsId;
        event.url = news.url;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure() {
        LogUtil.logError("NewsDetailCallback", "read state not stored for " + news.newsId);
    }
}
