package com.baidu.news.readstate;

class InitReadTask implements  Runnable{

    final ReadManagerImpl outer;

    InitReadTask(ReadManagerImpl outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Read history loads first, then the collect states. Both run off the calling thread.
        outer.loadFromLocal();
        outer.loadCollectLocal();
    }
}
