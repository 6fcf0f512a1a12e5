/*
 * Defers queuing of a task: running the wrapper only passes the wrapped task to the logger's
 * addTask.
 */
package com.baidu.news.log;

class TaskWrapper implements Runnable {
    final UserActionLogger logger;
    private Runnable task;

    public TaskWrapper(UserActionLogger logger, Runnable task) {
        this.logger = logger;
        this.task = task;
    }

    public void run() {
        logger.addTask(task);
    }

}
