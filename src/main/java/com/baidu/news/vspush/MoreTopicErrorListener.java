package com.baidu.news.vspush;

import com.a.a.y;
import com.baidu.news.net.ErrorHandler;

/**
 * Network failures while loading more report through onError, the same method used here for parse
 * and server errors.
 */
class MoreTopicErrorListener extends ErrorHandler {
    final PushManagerImpl service;
    final NewsCallback callback;
    MoreTopicErrorListener(PushManagerImpl service, NewsCallback callback) {
        this.service = service;
        this.callback = callback;
    }
    
    @Override
    public void a(y pError) {
        callback.onError(pError);
        
        notifyFailure((Exception) pError);
    }
}
