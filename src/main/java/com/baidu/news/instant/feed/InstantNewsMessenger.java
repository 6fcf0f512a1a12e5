/*
 * Turns each listener callback into a Handler message on the controller's handler, so results
 * produced by worker code are delivered on that handler's thread. Callbacks are dropped when the
 * handler is null.
 */
package com.baidu.news.instant.feed;

import com.baidu.news.instant.model.InstantPayload;
import com.baidu.news.model.News;

import java.util.ArrayList;

class InstantNewsMessenger implements InstantNewsListener {


    final InstantNewsController controller;

    InstantNewsMessenger(InstantNewsController controller) {
        this.controller = controller;
    }

    @Override
    public void onNewsRefreshed(ArrayList<News> newsList) {
        if (controller.handler != null) {
            // Message codes: 1 refresh, 2 append, 3 loaded, 4 refresh error, 5 refreshed, 6 append
            // error; the list, payload or error goes in obj.
            controller.handler.sendMessage(controller.handler.obtainMessage(1, newsList));
        }

    }

    @Override
    public void onNewsAppended(ArrayList<News> newsList) {
        if (controller.handler != null) {
            controller.handler.sendMessage(controller.handler.obtainMessage(2, newsList));
        }
    }

    @Override
    public void onInstantNewsLoaded(InstantPayload payload, boolean hasMore, boolean resetUpCount) {
        if (controller.handler != null) {
            // arg1 carries hasMore and arg2 carries resetUpCount, each as 1 or 0.
            controller.handler.sendMessage(controller.handler.obtainMessage(3,
                    hasMore ? 1 : 0, resetUpCount ? 1 : 0, payload));
        }
    }

    @Override
    public void onRefreshError(Throwable e) {
        if (controller.handler != null) {
            controller.handler.sendMessage(controller.handler.obtainMessage(4, e));
        }
    }

    @Override
    public void onInstantNewsRefreshed(InstantPayload payload, boolean hasMore) {
        if (controller.handler != null) {
            // arg2 is always 0 here, since this callback has no reset flag.
            controller.handler.sendMessage(controller.handler.obtainMessage(5, hasMore ? 1 : 0, 0, payload));
        }
    }

    @Override
    public void onAppendError(Throwable e) {
        if (controller.handler != null) {
            controller.handler.sendMessage(controller.handler.obtainMessage(6, e));
        }
    }
}
