package com.baidu.news.vspush;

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
    public void onError(com.a.a.y error) {
        listener.onError(error,0);
    }
}
