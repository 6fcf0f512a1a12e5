/*
 * Runnable that reloads from the start of the local store, with an empty query id and the refresh
 * callback.
 */
package com.baidu.news.instant.feed;

class LocalNewsLoadTask implements Runnable {

    final        InstantNewsController controller;

    LocalNewsLoadTask(final InstantNewsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.dataManager.loadLocalNews(controller.topic, false, "", controller.listener);
    }

}
