/*
 * OnSubscribe that requests the related list for the activity's news through mVideoDataApi on each
 * subscription, and lets RelatedNewsCallback emit the parsed list.
 */
package com.baidu.news.video;

import com.baidu.news.model.News;

import java.util.List;

class RelatedNewsObservable implements rx.Observable.OnSubscribe<List<News>> {
    final ShortVideoDetailActivity activity;

    RelatedNewsObservable(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void call(rx.Subscriber<? super List<News>> subscriber) {
        activity.mVideoDataApi.getVideoRelatedList(activity.mNews.newsId, new RelatedNewsCallback(this, subscriber));
    }
}
