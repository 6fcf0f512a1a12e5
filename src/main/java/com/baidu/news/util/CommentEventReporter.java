/*
 * Reports comment-related user actions as stat events through StatHelper2. Each static method
 * takes the News the action happened on and returns at once when it is null. Otherwise it sends
 * one event made of a fixed id, a Chinese label and the news' type display name. It uses the
 * application context, so callers need pass no Context. The methods share no state and can be
 * called in any order.
 */
package com.baidu.news.util;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.model.News;

public class CommentEventReporter {

    /**
     * 评论成功
     */
    public static void onEventCommentSuccess(News news) {
        // A null news sends nothing instead of failing on getTypeDisplayName, so callers need not
        // check first; every method here opens with the same guard.
        if (null == news) {
            return;
        }
        // Id and label are fixed for each method; only the last argument, the type display name,
        // changes with the news passed in.
        StatHelper2.onEvent(NewsApplication.getContext(), "COMMENT_SUCCESS", "评论成功",
                news.getTypeDisplayName());
    }

    /**
     * 评论失败
     */
    public static void onEventCommentFailed(News news) {
        if (null == news) {
            return;
        }
        StatHelper2.onEvent(NewsApplication.getContext(), "COMMENT_FAIL", "评论失败",
                news.getTypeDisplayName());
    }

    /**
     * 触发回复评论
     */
    public static void onEventReCommentClicked(News news) {
        if (null == news) {
            return;
        }
        StatHelper2.onEvent(NewsApplication.getContext(), "RE_COMMENT_BTN_CLICK", "回复评论点击",
                news.getTypeDisplayName());
    }

    /**
     * 赞评论
     */
    public static void onEventCommentZan(News news) {
        if (null == news) {
            return;
        }
        StatHelper2.onEvent(NewsApplication.getContext(), "ZAN_COMMENT", "赞评论",
                news.getTypeDisplayName());
    }

    /**
     * 分享评论点击
     */
    public static void onEventShareCommentClicked(News news) {
        if (null == news) {
            return;
        }
        StatHelper2.onEvent(NewsApplication.getContext(), "SHARE_COMMENT_CLICK", "分享评论",
                news.getTypeDisplayName());
    }

    /**
     * 复制评论
     */
    public static void onEventCommentCopy(News news) {
        if (null == news) {
            return;
        }
        StatHelper2.onEvent(NewsApplication.getContext(), "COPY_COMMENT_CLICK", "复制评论",
                news.getTypeDisplayName());
    }

    /**
     * 举报评论
     */
    public static void onEventCommentReport(News news) {
        if (null == news) {
            return;
        }
        StatHelper2.onEvent(NewsApplication.getContext(), "REPORT_COMMENT_CLICK", "举报评论",
                news.getTypeDisplayName());
    }

    /**
     * 立即评论点击
     */
    public static void onEventCommentDirectly(News news) {
        if (null == news) {
            return;
        }
        StatHelper2.onEvent(NewsApplication.getContext(), "COMMENT_DIRECTLY", "立即评论",
                news.getTypeDisplayName());
    }

    /**
     * 工具栏评论
     */
    public static void onEventToolBarClick(News news) {
        if (null == news) {
            return;
        }
        // Toolbar comment clicks have their own id, so they are counted apart from the
        // COMMENT_DIRECTLY clicks above.
        StatHelper2.onEvent(NewsApplication.getContext(), "COMMENT_TOOLBAR", "工具栏评论",
                news.getTypeDisplayName());
    }
}
