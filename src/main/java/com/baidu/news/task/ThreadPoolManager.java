/*
 * Wraps an executor service that is shut down when the manager is released or when its task list
 * empties after a ManagedTask finishes.
 */
package com.baidu.news.task;

import com.baidu.common.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ThreadPoolManager implements TaskExecutor {
    private static final String TAG = "b";
    private ExecutorService executor = null;
    private ArrayList<ManagedTask> tasks = new ArrayList();

    ThreadPoolManager() {
    }

    @Override
    public void release() {
        this.shutdownExecutor();
    }

    private synchronized void shutdownExecutor() {
        LogUtil.logLong(TAG, "shutdown");
        // Shutdown lets running tasks finish. The field is nulled either way, so a later call only
        // logs.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }

        this.executor = null;
    }

    // Shuts the executor down once the last task is done
    void removeTask(ManagedTask task) {
        // Locks the task list, not this object; shutdownExecutor takes the object lock as well
        // while still inside.
        synchronized (this.tasks) {
            this.tasks.remove(task);
            if (this.tasks.size() == 0) {
                this.shutdownExecutor();
            }

        }
    }
}
