/*
 * Thread factory that starts each new thread at Thread.MIN_PRIORITY, the lowest scheduling
 * priority, and otherwise leaves it as a default thread.
 */
package com.baidu.news.stats;

import java.util.concurrent.ThreadFactory;

class LogThreadFactory implements ThreadFactory {

    final UserActionLogger owner;

    LogThreadFactory(UserActionLogger owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable r) {

        Thread t = new Thread(r);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }
}
