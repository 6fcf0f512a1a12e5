/*
 * OnSubscribe that starts a comment list request for the activity's news each time it is
 * subscribed. It passes the video pass-through value and the activity's news source, and lets
 * CommentListCallback emit the result.
 */
package com.baidu.news.video;

import com.baidu.news.model.CommentListVo;

class CommentListObservable implements rx.Observable.OnSubscribe<CommentListVo> {
    final ShortVideoDetailActivity activity;

    CommentListObservable(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void call(rx.Subscriber<? super CommentListVo> subscriber) {
        String myScid = activity.mNews.passThrough("video");
        activity.mCommentManager.fetchCommentList(activity.mNews.newsId, 0, 20, 0, myScid, activity.mNewsFrom, new CommentListCallback(this, subscriber));
    }
}
