/*
 * Turns a comment list response for the activity's news into one CommentListVo for an rx
 * subscriber. On success it parses the data object and merges cached fake replies into the server
 * list. It then updates the activity's total comment count, drops comments the activity already
 * holds, appends the rest to the activity's list and marks the ones already voted. Failures emit
 * null instead of calling onError.
 */
package com.baidu.news.video;

import com.baidu.common.CollectionUtils;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.CommentVoteManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CommentListCallback extends HttpCallback {
    final CommentListObservable parent;
    final rx.Subscriber subscriber;

    CommentListCallback(CommentListObservable commentListObservable, rx.Subscriber subscriber) {
        this.parent = commentListObservable;
        this.subscriber = subscriber;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String content = response.getContent();
        try {
            String data = new JSONObject(content).getJSONObject("data").toString();
            CommentListVo vo = CommentListVo.toModel(data);
            // A model that cannot be built is passed on as a null item.
            if(vo == null){
                subscriber.onNext(null);
                return;
            }
            List<NewsComment> serverComments = vo.comments;
            // mPreTime is the ts of the last server comment, or 0 when that list is null or empty.
            // It is passed with the current time to mergeFakeReplies.
            long mPreTime = CollectionUtils.isEmpty(serverComments) ? 0L : serverComments.get(serverComments.size() - 1).ts;
            long mCurTime = System.currentTimeMillis();
            serverComments = CommentCacheManager.getInstance().mergeFakeReplies(serverComments, parent.activity.mNews.newsId, mPreTime, mCurTime, 0L);
            int fakeNum = CommentCacheManager.getInstance().countFakeComments(parent.activity.mNews.newsId);
            // The total counts server comments plus cached fake ones. For example, a comment_count
            // of 40 with 2 fake comments gives 40 + 2 = 42, which is stored in mCommentCount.
            int count = vo.comment_count+fakeNum;
            parent.activity.mCommentCount = count;
            List<NewsComment> commons = new ArrayList<>();
            // Finds comments already in the activity's list by indexOf, and so by equals. The
            // removeAll below then leaves only new comments, so a repeat fetch appends no
            // duplicates.
            for (NewsComment mNewsCommentData : parent.activity.mCommentList) {
                if (serverComments.indexOf(mNewsCommentData) != -1) {
                    commons.add(mNewsCommentData);
                }
            }
            serverComments.removeAll(commons);
            // The removal must happen before this addAll. Otherwise comments already shown would
            // be added a second time.
            parent.activity.mCommentList.addAll(serverComments);
            CommentVoteManager.getInstance().markVotedComments(serverComments);
            // From here on, the emitted vo describes only the newly appended comments, so
            // comment_count is their number and not the total kept in mCommentCount.
            vo.comment_count = serverComments.size();
            vo.comments = serverComments;
            subscriber.onNext(vo);
            subscriber.onCompleted();
        } catch (Exception e) {
            // A parse error, such as a missing data key, still ends with a null item followed by
            // completion, so the subscriber never sees onError.
            ThrowableExtension.printStackTrace(e);
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        // A request error is reported the same way as a parse error: a null item, then completion.
        subscriber.onNext(null);
        this.subscriber.onCompleted();
    }
}
