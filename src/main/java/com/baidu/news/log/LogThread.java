/*
 * A maximum-priority thread whose run flushes the logger's pending logs once and then ends.
 */
package com.baidu.news.log;

class LogThread extends Thread {
    final UserActionLogger logger;

    public LogThread(UserActionLogger logger) {
        super();
        this.logger = logger;
        setPriority(Thread.MAX_PRIORITY);
    }

    public void run() {
        super.run();
        logger.flushLogs();
    }

}
