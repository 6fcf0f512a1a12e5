/*
 * Posts the given news id to the default EventBus as a TextEvent. A null News posts nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.events.TextEvent;
import com.baidu.news.model.News;

import org.greenrobot.eventbus.EventBus;

class PostNewsEventTask implements Runnable {
    final NewsDetailFragment2 owner;
    final News news;

    PostNewsEventTask(NewsDetailFragment2 owner,News news) {
        this.owner = owner;
        this.news = news;
    }

    @Override
    public void run() {
        if (news == null) {
            return;
        }
        TextEvent data = new TextEvent();
        data.text = news.newsId;
        EventBus.getDefault().post(data);
    }

}
