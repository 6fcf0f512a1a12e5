/*
 * Parses the first comments page from a JSON response string and routes the result to the
 * callback's onCachedSuccess or onFailure. A parse failure or a null result yields
 * JsonDataErrorException. A nonzero errno yields ServerException carrying that errno, which is
 * also passed to notifyFailure. On success the service's tag is set to the current time, formatted
 * by AppUtils, and getTag then returns it.
 */
package com.baidu.news.yuqing;

import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.net.ResponseHandler;
import com.baidu.news.util.AppUtils;
import com.google.gson.Gson;

class FirstPageResponseListener extends ResponseHandler {

    final PdCommentServiceImpl service;
    final PdCommentCallback callback;
    /**
     * Passed unchanged as onCachedSuccess's second argument; PdCommentServiceImpl fills it from
     * listenCache.
     */
    final boolean fromCache;

    FirstPageResponseListener(PdCommentServiceImpl service, PdCommentCallback callback, boolean fromCache) {
        this.service = service;
        this.callback = callback;
        this.fromCache = fromCache;
    }

    @Override
    public void onResponse(String response) {
        final Gson gson = new Gson();
        PdCommentList comments = null;
        try {
            // Any exception while parsing, not only a syntax error, reaches the callback as
            // JsonDataErrorException.
            comments = gson.fromJson(response, new FirstPageTypeToken(this).getType());
        } catch (Throwable exception) {
            callback.onFailure(new JsonDataErrorException());
            notifyFailure(exception);
            return;
        }
        // Unlike the parse-failure and errno paths, a null result does not reach notifyFailure.
        if (comments != null && comments.errno == 0) {
            callback.onCachedSuccess(comments, fromCache);
            service.tag = AppUtils.formatTime(System.currentTimeMillis());
        } else if (comments == null) {
            // an empty body parses to null
            callback.onFailure(new JsonDataErrorException());
        } else {
            callback.onFailure(new ServerException(comments.errno));
            notifyFailure(comments.errno);
            return;
        }
    }

}
