/*
 * Receives the outcome of a task started by RxTaskUtil.runAsync. Each item is treated as a start
 * timestamp for a cost log. Completion and failure each call the optional callback, then log the
 * prefixed task name with the current thread's name.
 */
package com.baidu.news.util;

import com.baidu.common.LogUtil;

final class TaskSubscriber extends rx.Subscriber {
    final RxTaskUtil.TaskCallback callback;
    final String taskName;

    TaskSubscriber(RxTaskUtil.TaskCallback callback, String taskName) {
        this.callback = callback;
        this.taskName = taskName;
    }

    @Override
    public void onNext(Object o) {
        // The cast requires each item to be a Long or null.
        logCost((Long) o);
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onSuccess();
        }

        LogUtil.logLong("RxJavaUtil", "Task[" + RxTaskUtil.prefixTaskName(taskName) + "] completed on thread: " + Thread.currentThread().getName());
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onFailure();
        }

        LogUtil.logErrorWithThrowable("RxJavaUtil", "Task[" + RxTaskUtil.prefixTaskName(taskName) + "] fail on thread: " + Thread.currentThread().getName(), e);
    }

    public void logCost(Long start) {
        if (null != start) {
            // Example: a start of 1000 and a current time of 1250 log "cost 250ms".
            long cost = System.currentTimeMillis() - start;
            LogUtil.logLong("RxJavaUtil", "Task[" + RxTaskUtil.prefixTaskName(taskName) + "] cost " + cost + "ms");
        }
    }
}
