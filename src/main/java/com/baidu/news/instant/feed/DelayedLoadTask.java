/*
 * Runnable that forwards run() to the controller's delayedLoad(), so that call can be scheduled as
 * a task.
 */
package com.baidu.news.instant.feed;

class DelayedLoadTask implements Runnable {

    final        InstantNewsController controller;

    DelayedLoadTask(final InstantNewsController controller) {
        this.controller = controller;
    }


    @Override
    public void run() {
        controller.delayedLoad();
    }

}
