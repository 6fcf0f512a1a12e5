package com.baidu.news.vspush;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class TokenErrorCallback extends ErrorHandler {
    final PushManagerImpl outer;
    final NewsLoadCallback listener;
    final String token;
    
    TokenErrorCallback(PushManagerImpl outer, NewsLoadCallback callback, String _token) {
        super();
        this.outer = outer;
        listener = callback;
        token = _token;
    }

    @Override
    public void onError(VolleyError error) {
        listener.onFailed(token, error);
        notifyFailure((Exception) error);
    }
}
