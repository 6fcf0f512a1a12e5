/*
 * Runnable that queries the local store with the given nid and reports through the append
 * callback, using the controller's topic and listener.
 */
package com.baidu.news.instant.feed;

class LocalNextNewsTask implements Runnable {

    final        InstantNewsController controller;

    final String nid;

    LocalNextNewsTask(final InstantNewsController controller, String nid) {
        this.controller = controller;
        this.nid = nid;
    }

    @Override
    public void run() {
        controller.dataManager.loadLocalNews(controller.topic, true, nid, controller.listener);
    }

}
