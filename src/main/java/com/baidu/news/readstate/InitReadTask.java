/*
 * Startup job that loads stored read history, then collected-news read states, into the given
 * manager.
 */
package com.baidu.news.readstate;

class InitReadTask implements  Runnable{

    final ReadManagerImpl manager;

    InitReadTask(ReadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadFromLocal();
        manager.loadCollectLocal();
    }
}
