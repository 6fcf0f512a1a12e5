package com.baidu.news.video;

import com.baidu.news.model.News;

class VideoDetailObservable implements b.b_2.a_2<News> {
    final ShortVideoDetailActivity activity;

    VideoDetailObservable(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void a(b.o<? super News> subscriber) {
        // Fetches info for the activity's current newsId. The reply is parsed into that same
        // mNews.
        activity.mUserInfoManager.getVideoInfo(activity.mNews.newsId, new VideoDetailCallback(this, subscriber));
    }
}
