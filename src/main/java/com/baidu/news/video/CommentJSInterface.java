/*
 * Exposes comment actions to page scripts through methods marked @JavascriptInterface, and
 * forwards each one to a VideoPlayerCallback set by the host. Methods that take a JSON string
 * first run it through CommentListVo.toCommentModel, then pass the original string on. The
 * no-argument methods forward a bare signal. Android calls bridge methods on a WebView worker
 * thread, not the UI thread, so the callback runs there too.
 */
package com.baidu.news.video;

import android.webkit.JavascriptInterface;

import com.baidu.news.model.CommentListVo;

/**
 * 详情页与H5页面交互触发的事件
 */

@Deprecated
public class CommentJSInterface implements NoProGuard {
    
    public static final String JAVASCRIPT_INTERFACE_NAME = "BDNews_capi_video_comment";
    
    /**
     * Null until setCommentJsCallBack is called; every bridge method checks it, so script calls
     * made before then are dropped.
     */
    private VideoPlayerCallback mCommentJsCallBack;
    
    /**
     * 设置评论JS监听器
     */
    public void setCommentJsCallBack(VideoPlayerCallback commentJsCallBack) {
        this.mCommentJsCallBack = commentJsCallBack;
    }

    /**
     * JS调用，评论点赞
     */
    @JavascriptInterface
    public void starComment(String json) {
        // The parsed model is discarded; the callback gets the raw JSON, not the model.
        CommentListVo.toCommentModel(json);
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onStarComment(json);
        }
    }

    /**
     * JS调用，回复评论
     */
    @JavascriptInterface
    public void replyComment(String json) {
        CommentListVo.toCommentModel(json);
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onReplyComment(json);
        }
    }
    
    /**
     * JS调用，某条评论支持更多
     */
    @JavascriptInterface
    public void commentExtraMore(String json) {
        CommentListVo.toCommentModel(json);
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onCommentExtraMore(json);
        }
    }
    
    /**
     * JS调用，删除某条评论
     */
    @JavascriptInterface
    public void deleteComment(String json) {
        CommentListVo.toCommentModel(json);
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onDeleteComment(json);
        }
    }
    
    /**
     * JS调用，打开评论详情
     */
    @JavascriptInterface
    public void openDetailComment(String json) {
        CommentListVo.toCommentModel(json);
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onOpenDetailComment(json);
        }
    }
    
    /**
     * JS调用,加载评论数据
     */
    @JavascriptInterface
    public void loadComments() {
        // There is no payload, so the callback alone decides what to load.
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onLoadComments();
        }
    }
    
    /**
     * JS调用,加载更多评论
     */
    @JavascriptInterface
    public void loadMoreComments() {
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onLoadMoreComments();
        }
    }
    
    /**
     * JS调用,添加评论
     */
    @JavascriptInterface
    public void addComment() {
        if (mCommentJsCallBack != null) {
            mCommentJsCallBack.onAddComment();
        }
    }
}
