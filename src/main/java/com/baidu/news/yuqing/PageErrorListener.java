/*
 * Handles a network error for a later comments page. It passes the error to the callback's
 * onError, not onFailure as the first-page listener does, then to notifyFailure.
 */
package com.baidu.news.yuqing;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class PageErrorListener extends ErrorHandler {
    final PdCommentServiceImpl service;
    final PdCommentCallback callback;

    PageErrorListener(PdCommentServiceImpl service, PdCommentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(error);
        notifyFailure((Exception) error);
    }
}
