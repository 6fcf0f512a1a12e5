package com.baidu.news.task;

public abstract class ManagedTask implements Runnable {
    private ThreadPoolManager pool = null;

    public ManagedTask() {
    }

    @Override
    public void run() {
        // The pool is told only after execute returns normally; an exception skips removeTask.
        this.execute();
        if (this.pool != null) {
            this.pool.removeTask(this);
        }

    }

    protected abstract void execute();
}
