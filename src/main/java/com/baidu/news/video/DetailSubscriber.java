/*
 * Subscriber for the combined detail load. On each item it sets the activity's commentsLoaded flag
 * and shows mCommentCount on the bottom bar; the item's own contents are not read.
 */
package com.baidu.news.video;

import com.baidu.news.util.subscribe.SimpleSubscriber;

class DetailSubscriber extends SimpleSubscriber {
    final ShortVideoDetailActivity activity;

    DetailSubscriber(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void onNext(Object detailData) {
        // The item must be a PendingCommentData; any other type throws ClassCastException here.
        onDetailLoaded((ShortVideoDetailActivity.PendingCommentData) detailData);
    }

    public void onDetailLoaded(ShortVideoDetailActivity.PendingCommentData pageEntity) {
        activity.commentsLoaded = true;
        activity.bottomBar.setCommentCount(activity.mCommentCount);
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors get only SimpleSubscriber's handling, so commentsLoaded stays false. A later
        // click handled by OfflinePlayerListener then requests the data again.
        super.onError(throwable);
    }
}
