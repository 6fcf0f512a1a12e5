/*
 * Receives the server reply to posting the comment text held in commentContent. On success it
 * reports the event and builds a local NewsComment from that text and the reply id parsed from the
 * response. It then saves the comment through the activity, posts a ReloadEvent on the default
 * EventBus and queues CommentSuccessTask on the shared main handler. On error it signals the
 * activity with a CommentPostedEvent, reports the failure and queues CommentFailureTask.
 */
package com.baidu.news.video;

import com.baidu.news.events.ReloadEvent;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.util.CommentEventReporter;

import org.greenrobot.eventbus.EventBus;

class CommentPostCallback extends HttpCallback {
    final String commentContent;
    final ShortVideoDetailActivity activity;

    CommentPostCallback(ShortVideoDetailActivity activity, String commentContent) {
        super();
        this.activity = activity;
        this.commentContent = commentContent;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse res) {
        CommentEventReporter.onEventCommentSuccess(activity.mNews);
        String replyId = CommentListVo.getReplyId(res.getContent());
        NewsComment newsComment = CommentListVo.buildComment(commentContent, replyId);
        activity.saveComment("", newsComment, activity.mNews);
        EventBus.getDefault().post(new ReloadEvent());
        ShortVideoDetailActivity.sharedMainHandler.post(new CommentSuccessTask(this));
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        activity.onEventMainThread(new CommentPostedEvent());
        CommentEventReporter.onEventCommentFailed(activity.mNews);
        ShortVideoDetailActivity.sharedMainHandler.post(new CommentFailureTask(this));
    }
}
