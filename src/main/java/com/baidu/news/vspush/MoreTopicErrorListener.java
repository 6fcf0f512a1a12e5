/*
 * Reports a failed load-more request twice: to the callback's onError, then, as an Exception,
 * through the notifyFailure inherited from ErrorHandler.
 */
package com.baidu.news.vspush;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class MoreTopicErrorListener extends ErrorHandler {
    final PushManagerImpl service;
    final NewsCallback callback;
    MoreTopicErrorListener(PushManagerImpl service, NewsCallback callback) {
        this.service = service;
        this.callback = callback;
    }
    
    @Override
    public void onErrorResponse(VolleyError pError) {
        callback.onError(pError);
        
        notifyFailure((Exception) pError);
    }
}
