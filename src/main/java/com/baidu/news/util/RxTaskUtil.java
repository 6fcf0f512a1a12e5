/*
 * Runs a Runnable off the caller's thread and reports the outcome through an optional callback.
 * defer postpones the task until subscription, subscribeOn moves that subscription onto the io
 * scheduler, and TaskSubscriber handles the result.
 */
package com.baidu.news.util;

public class RxTaskUtil {

    /**
     * 异步执行某个任务
     */
    public static void runAsync(Runnable task, String name) {
        runAsync(task, name, null);
    }

    /**
     * 异步执行某个任务，结果通过回调返回
     */
    public static void runAsync(Runnable task, String name, TaskCallback callback) {
        rx.Observable.defer(new RunnableCall(task))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new TaskSubscriber(callback, name));
    }

    /**
     * Adds the prefix only once. "feed" becomes "baidunews_feed", an already prefixed name is kept
     * as is, and null stays null.
     */
    static String prefixTaskName(String name) {
        if (null != name && !name.startsWith("baidunews_")) {
            return "baidunews_" + name;
        }
        return name;
    }

    /**
     * 异步任务执行结果回调
     */
    public interface TaskCallback {
        void onSuccess();
        void onFailure();
    }
}
