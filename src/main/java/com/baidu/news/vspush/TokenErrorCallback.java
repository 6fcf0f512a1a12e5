/*
 * Error half of a token upload: on a network failure it tells the listener which token failed,
 * then passes the error on to the base handler's failure reporting.
 */
package com.baidu.news.vspush;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class TokenErrorCallback extends ErrorHandler {
    final PushManagerImpl outer;
    final NewsLoadCallback listener;
    final String token;
    
    TokenErrorCallback(PushManagerImpl outer, NewsLoadCallback callback, String token) {
        super();
        this.outer = outer;
        listener = callback;
        this.token = token;
    }

    @Override
    public void onError(VolleyError error) {
        listener.onFailed(token, error);
        notifyFailure((Exception) error);
    }
}
