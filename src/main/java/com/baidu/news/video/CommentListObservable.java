package com.baidu.news.video;

import com.baidu.news.model.CommentListVo;

class CommentListObservable implements b.b_2.a_2<CommentListVo> {
    final ShortVideoDetailActivity activity;

    CommentListObservable(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void a(b.o<? super CommentListVo> subscriber) {
        String myScid = activity.mNews.passThrough("video");
        // Requests comments for the current newsId with myScid and mNewsFrom. CommentListCallback
        // merges the reply.
        activity.mCommentManager.getCommentList(activity.mNews.newsId, 0, 20, 0, myScid, activity.mNewsFrom, new CommentListCallback(this, subscriber));
    }
}
