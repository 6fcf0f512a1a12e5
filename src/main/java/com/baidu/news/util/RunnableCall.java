/*
 * Adapts a Runnable to an RxJava factory. Each call runs the task on the calling thread and
 * returns an Observable that emits a single null.
 */
package com.baidu.news.util;

final class RunnableCall implements rx.functions.Func0 {
    final Runnable task;

    RunnableCall(Runnable task) {
        this.task = task;
    }

    @Override
    public Object call() {
        return runTask();
    }

    public rx.Observable<Long> runTask() {
        task.run();
        // TaskSubscriber.logCost skips null, so tasks started this way log no cost line.
        return rx.Observable.just((Long) null);
    }
}
