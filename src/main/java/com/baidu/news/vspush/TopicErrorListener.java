/*
 * Reports a failed topic request to the callback's onLoadError, unlike the load-more listener's
 * onError, then passes it as an Exception to the inherited notifyFailure.
 */
package com.baidu.news.vspush;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class TopicErrorListener extends ErrorHandler {

    final PushManagerImpl service;
    final NewsCallback callback;
    TopicErrorListener(PushManagerImpl service, NewsCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError pError) {
        callback.onLoadError(pError);

        notifyFailure((Exception) pError);
    }
}
