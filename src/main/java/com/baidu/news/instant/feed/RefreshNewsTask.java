/*
 * Runnable for the refresh request: it calls fetchInstantNews with the refresh flag true and an
 * empty fmName.
 */
package com.baidu.news.instant.feed;

class RefreshNewsTask implements Runnable {

    final        InstantNewsController controller;

    final String nid;

    final String lastNid;
    /**
     * Sent as the request count.
     */
    final int count;
    /**
     * Sent as the request's cold-start flag.
     */
    final boolean refresh;

    RefreshNewsTask(final InstantNewsController controller, String nid, String lastNid, int count, boolean refresh) {
        this.controller = controller;
        this.nid = nid;
        this.lastNid = lastNid;
        this.count = count;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        controller.dataManager.fetchInstantNews(controller.topic, nid, true, lastNid, "",
                controller.listener, count, refresh);
    }

}
