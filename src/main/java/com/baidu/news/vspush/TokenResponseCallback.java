/*
 * Success half of a token upload. The body is parsed as a single news item, and a parse failure or
 * a non-zero error code becomes a failure for the listener. Otherwise the item is saved to the
 * push news cache and handed to the listener.
 */
package com.baidu.news.vspush;

import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.net.ResponseHandler;
import com.baidu.news.af.api.SingleNewsResult;
import com.baidu.news.af.api.SingleNewsParser;

class TokenResponseCallback extends ResponseHandler {
    final PushManagerImpl outer;
    final NewsLoadCallback listener;
    final String token;

    TokenResponseCallback(PushManagerImpl outer, NewsLoadCallback callback, String token) {
        super();
        this.outer = outer;
        this.listener = callback;
        this.token = token;
    }

    @Override
    public void onResponse(String result) {
        SingleNewsResult response = null;
        // Any throwable from parsing, including one from a malformed body, is reported as a JSON
        // data error, and processing stops here.
        try {
            SingleNewsParser processor = new SingleNewsParser();
            response = (SingleNewsResult) processor.parse(result);
        } catch (Throwable e) {
            listener.onFailed(token, new JsonDataErrorException());
            notifyFailure(e);
            return;
        }
        if (response.errorCode != 0) {
            if (listener != null) {
                listener.onFailed(token, new ServerException(response.errorCode));
                notifyFailure(response.errorCode);
            }
            return;
        }
        // Keyed by the item's newsId, with type "news" and the current time; this happens before
        // the listener is told.
        outer.newsCache.savePushNews(response.news.newsId, "news", response.news.toJsonString(),
                System.currentTimeMillis());
        if (listener != null) {
            listener.onLoaded(token, response.news);
        }

    }
}
