package com.baidu.news.vspush;

import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.net.ResponseHandler;
import com.baidu.news.net.api.TokenResponse;
import com.baidu.news.net.api.TokenResponseParser;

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
        TokenResponse response = null;
        try {
            TokenResponseParser processor = new TokenResponseParser();
            response = (TokenResponse) processor.parse(result);
        } catch (Throwable e) {
            listener.onFailed(token, new JsonDataErrorException());
            reportError(e);
            return;
        }
        if (response.errno != 0) {
            if (listener != null) {
                listener.onFailed(token, new ServerException(response.errno));
                reportErrorCode(response.errno);
            }
            return;
        }
        outer.newsCache.put(response.data.id, "news", response.data.toJson(),
                System.currentTimeMillis());
        if (listener != null) {
            listener.onLoaded(token, response.data);
        }

    }
}
