/*
 * Handles a comment list response for one news page. It parses the data object and merges locally
 * cached comments for this page's time window. It updates the page's total count and offset. It
 * then either merges the new comments into those the page already holds or keeps only this
 * response's comments. Finally it posts ApplyCommentsTask to put the JSON into the WebView. An
 * error posts NoCommentsTask instead. The PageHolder's commentOffset, commentCount and commentList
 * are read and advanced once per page.
 */
package com.baidu.news.ui;

import com.baidu.common.CollectionUtils;
import com.baidu.common.LogUtil;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.CommentVoteManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

class ListCommentsCallback extends HttpCallback {
    final NewsDetailFragment2 fragment;
    final News news;
    final PageHolder holder;
    /**
     * When true, the page receives the whole accumulated list, sorted. When false, it receives
     * only the comments new in this response, together with the total count.
     */
    final boolean mergeWithExisting;
    /**
     * ApplyCommentsTask and NoCommentsTask read this flag to append rather than replace. On error,
     * append mode leaves the page unchanged.
     */
    final boolean appendMode;

    ListCommentsCallback(NewsDetailFragment2 owner,
                          News nNews,
                          PageHolder pageHolder,
                          boolean mergeExisting,
                          boolean append) {
        fragment = owner;
        news = nNews;
        holder = pageHolder;
        mergeWithExisting = mergeExisting;
        appendMode = append;
    }

    @Override
    public void onResponseSuccess(int code, NewsResponse response) {
        String model = response.getContent();
        LogUtil.logLong("NewsDetailFragment", (news.title + news.newsId + " listCommentForNews success code") + " = " + code + " , response = " +
                holder.news.newsId);
        // Page state comes from getPageFor(news), not from the holder given at construction. That
        // holder is used only for logging and by NoCommentsTask.
        PageHolder pageHolder = fragment.getPageFor(news);
        try {
            // The body must be JSON with a "data" object. Otherwise the exception is printed and
            // nothing is posted, so the page gets neither comments nor an empty list, and the
            // offset stays.
            JSONObject responseJson = new JSONObject(model)
                    .getJSONObject("data");
            CommentListVo commentListVo = CommentListVo.toModel(responseJson
                    .toString());
            // A null model returns without posting anything or advancing the offset.
            if (commentListVo == null) {
                return;
            }
            List<NewsComment> commentList = commentListVo.comments;
            long lastCommentTime = 0;
            long now;
            // lastCommentTime is the ts of the last fetched comment. It stays 0 when the list is
            // empty or a later page reports is_over. now is the current time. Example: the first page
            // ends at ts 1000, giving a window from 1000 to now.
            if (pageHolder.commentOffset == 0) {
                LogUtil.logLong("NewsDetailFragment", "first");
                if (!CollectionUtils.isEmpty(commentList)) {
                    lastCommentTime = commentList.get(commentList.size() - 1).ts;
                }
                now = System.currentTimeMillis();
            } else {
                if (commentListVo.is_over) {
                    now = System.currentTimeMillis();
                } else {
                    if (!CollectionUtils.isEmpty(commentList)) {
                        lastCommentTime = commentList
                                .get(commentList.size() - 1).ts;
                    }
                    now = System.currentTimeMillis();
                }
            }
            List<NewsComment> resultCommentList = new ArrayList<NewsComment>();
            // Cached comments are merged into the fetched ones for the window set above. The
            // result is what later steps deduplicate, mark and send.
            resultCommentList = CommentCacheManager.getInstance()
                    .mergeFakeReplies(commentList,
                            pageHolder.news.newsId, lastCommentTime, now, 0);
            int fakeCommentCount = CommentCacheManager.getInstance()
                    .countFakeComments(pageHolder.news.newsId);
            LogUtil.logLong("NewsDetailFragment",
                    "fakeCommentCount = " + fakeCommentCount);
            // For example, a server count of 40 with 3 cached comments gives 43.
            pageHolder.commentCount = commentListVo.comment_count +
                    fakeCommentCount;
            List<NewsComment> oldCommentList = pageHolder.commentList.comments;
            // A null list is replaced by a local copy of the result. This copy is not written back
            // into the holder here.
            if (oldCommentList == null) {
                oldCommentList = new ArrayList<NewsComment>(
                        resultCommentList);
            } else {
                // Comments already in the old list, compared by equals through indexOf, are
                // removed from the result, and the rest are appended. For example, old [a,b] and
                // result [b,c] give old [a,b,c] and result [c].
                List<NewsComment> removList = new ArrayList<NewsComment>();
                for (NewsComment entity : oldCommentList) {
                    if (resultCommentList.indexOf(entity) != -1) {
                        removList.add(entity);
                    }
                }
                resultCommentList.removeAll(removList);
                oldCommentList.addAll(resultCommentList);
            }
            LogUtil.logLong("NewsDetailFragment",
                    "mergeList = " + resultCommentList.size());
            LogUtil.logLong("NewsDetailFragment", "mergeList = " +
                    resultCommentList);
            // Vote marks go only on the deduplicated result, so only comments new to the page are
            // marked.
            CommentVoteManager.getInstance().markVotedComments(resultCommentList);
            if (mergeWithExisting) {
                // In merge mode, comment_total_count keeps the parsed value. The list is sorted by
                // NewsComment's natural order.
                commentListVo.comment_count = oldCommentList.size();
                commentListVo.comments = oldCommentList;
                Collections.sort(commentListVo.comments);
            } else {
                commentListVo.comment_count = resultCommentList.size();
                commentListVo.comments = resultCommentList;
                // In replace mode, the total comes from commentCount, which includes cached
                // comments.
                commentListVo.comment_total_count = pageHolder.commentCount;
            }
            model = CommentListVo.modelToString(commentListVo);
            LogUtil.logLong("NewsDetailFragment", "modelData = " + model);
            fragment.detailHandler.post(new ApplyCommentsTask(this, pageHolder, model));
            // The offset grows by pageSize even when fewer comments came back, for example 0
            // becomes 20 with pageSize 20.
            pageHolder.commentOffset = (pageHolder.commentOffset +
                    pageHolder.pageSize);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onResponseError(int code, Throwable t) {
        LogUtil.logLong("NewsDetailFragment",
                (holder.news.title +
                        holder.news.newsId +
                        "listCommentForNews error code") +
                " = " + code);
        // Errors leave the offset unchanged, so the same page is requested again on the next load.
        fragment.detailHandler.post(new NoCommentsTask(this));
    }
}
