/*
 * Reports how a comment post ended, keyed by news id and comment id.
 */
package com.baidu.news.comment;

public interface CommentCallback {
    void onError(String newsId, String commentId, Throwable throwable);

    void onSuccess(String newsId, String commentId, boolean isComment,
            String content);
}
