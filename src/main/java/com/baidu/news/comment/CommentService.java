package com.baidu.news.comment;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.model.Comment;

import java.util.ArrayList;

public interface CommentService extends ReleasableService {
   
    /**
     * 取一个新闻的评论
     * */
    void fetchCommentList(String newsId, int start, int num, int order,
            String extra, int type, HttpCallback callback);
    
    /**
     * 取直接跟帖详细列表
     */
    void fetchCommentDetail(String newsId, String commentId, int start,
            int num, int order, String extra, HttpCallback callback);

    /**
     * 给评论赞(顶)一下
     */
    void upvoteComment(String newsId, String commentId, String extra, int type,
            HttpCallback callback);

    // reply to a comment; isComment is sent as the is_reply flag
    void replyToComment(String newsId, String commentId, int isComment,
            String text, String extra, int type, HttpCallback callback);

    // reply to a reply.
    void replyToReply(String newsId, String replyId, String text, String extra,
            int type, HttpCallback callback);

    // delete the comment
    void deleteComment(String newsId, String commentId, String extra, int type,
            HttpCallback callback);

    // report a comment
    void reportComment(String newsId, String commentId, String reportReason,
            String extra, int type, HttpCallback callback);

    /**
     * Returns the user comments cached for the news.
     */
    ArrayList<Comment> getUserComments(String newsId);

    /**
     * Adds a user comment to the cached comments of the news.
     */
    boolean addUserComment(String newsId, Comment comment);

    /**
     * Posts a comment to the server.
     */
    boolean postComment(CommentCallback callback, String newsId,
            int threadType, String name, String sig, boolean isReply, String text,
            String avatarUrl, String replyString);

    /**
     * clear timestamp of the special newsid
     */
    void clearCommentTimestamp(String newsId);
    
    /**
     * clear cached replies of the special newsid
     */
    void clearCommentCache(String newsId);
}
