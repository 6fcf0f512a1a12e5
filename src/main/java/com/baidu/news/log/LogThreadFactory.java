/*
 * Creates a new plain thread for each runnable it is given and sets it to priority 1,
 * Thread.MIN_PRIORITY.
 */
package com.baidu.news.log;

import java.util.concurrent.ThreadFactory;

class LogThreadFactory implements ThreadFactory {
    final UserActionLogger logger;

    LogThreadFactory(UserActionLogger ual) {
        this.logger = ual;
    }

    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);

        thread.setPriority(1);
        return thread;
    }

}
