/*
 * Volley error callback for a related-news request; it reports the error to the
 * RelatedInfoListener first, then hands it to notifyFailure.
 */
package com.baidu.news.related;

import com.android.volley.VolleyError;
import com.baidu.news.net.ErrorHandler;

class RelatedErrorForwarder extends ErrorHandler {

    final RelatedNewsManager cache;

    final RelatedInfoListener listener;

    RelatedErrorForwarder(RelatedNewsManager cache, RelatedInfoListener listener) {

        this.cache = cache;

        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        listener.onLoadError(error);

        // VolleyError extends Exception, so this cast always succeeds.
        notifyFailure((Exception) error);
    }
}
