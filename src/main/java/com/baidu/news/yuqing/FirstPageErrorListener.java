package com.baidu.news.yuqing;

import com.a.a.y;
import com.baidu.news.request.ErrorHandler;

/**
 * Request failures on the first page go to onFailure, like the parse and server-error paths.
 */
class FirstPageErrorListener extends ErrorHandler {

    final PdCommentServiceImpl service;
    final PdCommentCallback callback;

    FirstPageErrorListener(PdCommentServiceImpl service, PdCommentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void a(y error) {
        callback.onFailure(error);
        onRequestError((Exception) error);
    }

}
