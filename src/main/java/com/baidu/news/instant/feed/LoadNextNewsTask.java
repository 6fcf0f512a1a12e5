/*
 * Runnable for the next-page request: it calls fetchInstantNews on the controller's data manager
 * with both the refresh flag and the cold-start flag false.
 */
package com.baidu.news.instant.feed;

class LoadNextNewsTask implements Runnable {

    final        InstantNewsController controller;

    final String nid;

    final String lastNid;

    final String channel;

    final int count;


    LoadNextNewsTask(final InstantNewsController controller, String nid, String lastNid,
                     String channel, int count) {
        this.controller = controller;
        this.nid = nid;
        // lastNid holds the news pull time from loadNextNews and is sent as refNewsId.
        this.lastNid = lastNid;
        this.channel = channel;
        this.count = count;
    }

    @Override
    public void run() {
        controller.dataManager.fetchInstantNews(controller.topic, nid, false, lastNid,
                channel, controller.listener, count, false);
    }

}
