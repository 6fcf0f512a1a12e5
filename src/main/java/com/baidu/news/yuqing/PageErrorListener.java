package com.baidu.news.yuqing;

import com.a.a.y;
import com.baidu.news.request.ErrorHandler;

/**
 * Request failures on later pages go to onError, like the parse and server-error paths.
 */
class PageErrorListener extends ErrorHandler {
    final PdCommentServiceImpl service;
    final PdCommentCallback callback;

    PageErrorListener(PdCommentServiceImpl service, PdCommentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void a(y error) {
        callback.onError(error);
        onRequestError((Exception) error);
    }
}
