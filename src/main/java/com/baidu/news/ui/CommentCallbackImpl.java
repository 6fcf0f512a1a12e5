/*
 * Carries CommentService results back to CommentFragment's handler: a success posts a
 * CommentPostTask to run on the handler's thread, and a failure sends message 3 with the
 * throwable.
 */
package com.baidu.news.ui;

import com.baidu.news.comment.CommentCallback;

class CommentCallbackImpl implements CommentCallback {
    final CommentFragment fragment;

    CommentCallbackImpl(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String key, String sourceId, boolean ret2u, String token) {
        // The argument order differs from the task's parameter names: sourceId becomes the task's
        // targetKey and key becomes its commentId.
        fragment.handler.post(new CommentPostTask(this, sourceId, key, ret2u, token));
    }

    @Override
    public void onError(String key, String sourceId, Throwable ex) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(
                3, ex));
    }
}
