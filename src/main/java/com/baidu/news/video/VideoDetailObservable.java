/*
 * OnSubscribe that requests video info for the activity's news id on each subscription.
 * VideoDetailCallback then updates mNews and emits it.
 */
package com.baidu.news.video;

import com.baidu.news.model.News;

class VideoDetailObservable implements rx.Observable.OnSubscribe<News> {
    final ShortVideoDetailActivity activity;

    VideoDetailObservable(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void call(rx.Subscriber<? super News> subscriber) {
        activity.mVideoDataApi.getVideoInfo(activity.mNews.newsId, new VideoDetailCallback(this, subscriber));
    }
}
