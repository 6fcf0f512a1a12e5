package com.baidu.news.related;

import com.a.a.y;
import com.baidu.news.net.ErrorHandler;

/**
 * Reports a request failure to the listener first, then to the base handler.
 */
class RelatedErrorForwarder extends ErrorHandler {

    final RelatedNewsManager cache;

    final RelatedInfoListener listener;

    RelatedErrorForwarder(RelatedNewsManager cache, RelatedInfoListener listener) {

        this.cache = cache;

        this.listener = listener;
    }

    @Override
    public void a(y error) {

        listener.onLoadError(error);

        onError((Exception) error);
    }
}
