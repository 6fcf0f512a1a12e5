/*
 * Error half of the push listener registration: every network error reaches the callback's onError
 * with a code of 0.
 */
package com.baidu.news.vspush;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class TopicErrorCallback extends ErrorHandler {
    final PushManagerImpl outer;
    final ServiceCallback listener;

    TopicErrorCallback(PushManagerImpl outer, ServiceCallback callback) {
        super();
        this.outer = outer;
        listener = callback;
    }

    @Override
    public void onError(VolleyError error) {
        listener.onError(error,0);
    }
}
