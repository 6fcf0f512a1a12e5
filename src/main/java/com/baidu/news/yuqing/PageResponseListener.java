package com.baidu.news.yuqing;

import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.net.ResponseHandler;
import com.google.gson.Gson;

/**
 * Parses a later page. Unlike the first-page listener, it never touches the service tag and
 * reports through onSuccess and onError.
 */
class PageResponseListener extends ResponseHandler {
    final PdCommentServiceImpl service;
    final PdCommentCallback callback;

    PageResponseListener(PdCommentServiceImpl service, PdCommentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        final Gson gson = new Gson();
        PdCommentList comments = null;
        try {
            // Any exception while parsing reaches the callback as JsonDataErrorException.
            comments = gson.fromJson(response, new PageTypeToken(this).getType());
        } catch (Throwable exception) {
            callback.onError(new JsonDataErrorException());
            notifyFailure(exception);
            return;
        }
        if (comments != null && comments.errno == 0) {
            callback.onSuccess(comments);
        } else if (comments == null) {
            // an empty body parses to null
            callback.onError(new JsonDataErrorException());
        } else {
            // The server's errno is carried inside ServerException and also passed to onServerError.
            callback.onError(new ServerException(comments.errno));
            notifyFailure(comments.errno);
        }
    }

}
