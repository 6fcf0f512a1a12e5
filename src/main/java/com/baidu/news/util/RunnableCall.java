package com.baidu.news.util;

final class RunnableCall implements b.c.d {
    final Runnable task;

    RunnableCall(Runnable task) {
        this.task = task;
    }

    @Override
    public Object call() {
        return runTask();
    }

    /**
     * Runs the task synchronously when invoked; the returned value wraps a null Long.
     */
    public b.b_2<Long> runTask() {
        task.run();
        return b.b_2.b((Long) null);
    }
}
