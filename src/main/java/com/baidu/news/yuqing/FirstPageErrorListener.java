/*
 * Handles a network error for the first comments page. It passes the error to the callback's
 * onFailure, then to the handler's own notifyFailure; the later-page listener calls onError
 * instead.
 */
package com.baidu.news.yuqing;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class FirstPageErrorListener extends ErrorHandler {

    final PdCommentServiceImpl service;
    final PdCommentCallback callback;

    FirstPageErrorListener(PdCommentServiceImpl service, PdCommentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onFailure(error);
        notifyFailure((Exception) error);
    }

}
