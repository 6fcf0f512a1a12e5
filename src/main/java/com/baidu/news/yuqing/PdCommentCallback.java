/*
 * Receives comment-page results: first-page outcomes arrive through onCachedSuccess and onFailure,
 * later pages through onSuccess and onError.
 */
package com.baidu.news.yuqing;

public interface PdCommentCallback {
    public void onSuccess(PdCommentList pdCommentList);
    public void onCachedSuccess(PdCommentList pdCommentList, boolean hasCache);
    public void onFailure(Throwable e);
    public void onError(Throwable e);
}
