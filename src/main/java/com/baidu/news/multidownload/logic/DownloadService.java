/*
 * Android Service that owns a thread pool for download work: one FetchInfoRunnable that resolves
 * file info, per-range TaskDownloadRunnables, or a single FullDownloadRunnable. Clients bind to
 * it, reach this instance through LocalBinder, and then submit jobs. The pool is created in
 * onCreate and shut down in onUnbind.
 */
package com.baidu.news.multidownload.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.news.multidownload.runnable.FetchInfoRunnable;
import com.baidu.news.multidownload.runnable.FullDownloadRunnable;
import com.baidu.news.multidownload.runnable.TaskDownloadRunnable;
import com.baidu.news.multidownload.bean.DownloadBean;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {

    private ThreadPoolExecutor executor;

    @Override public void onCreate() {
        super.onCreate();
        // With more than two cores the pool gets one thread per core, so 8 cores give 8 threads;
        // with one or two cores a single thread runs every job in queue order.
        int CPUCount = Runtime.getRuntime().availableProcessors();
        if (CPUCount > 2) {
            initFixedPool(CPUCount);
        } else {
            initSinglePool();
        }
    }

    private void initSinglePool() {
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue());
    }

    private void initFixedPool(int cpuCount) {
        executor = new ThreadPoolExecutor(cpuCount, cpuCount, 6L, TimeUnit.SECONDS,
                new LinkedBlockingQueue());
        // Lets idle core threads exit after 6 seconds, so an idle service keeps no threads alive.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each range is queued separately; when there are more ranges than threads, the extra ones
     * wait in the unbounded queue.
     */
    public void executeAll(List<TaskDownloadRunnable> runnableList) {
        for (TaskDownloadRunnable runnable : runnableList) {
            executor.execute(runnable);
        }
    }

    public void executeTask(FullDownloadRunnable runnable) {
        executor.execute(runnable);
    }

    public void executeDownload(DownloadBean downloadBean, FetchInfoRunnable.FetchInfoListener callback) {
        executor.execute(new FetchInfoRunnable(this, downloadBean, callback));
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Shutdown lets queued and running jobs finish, but after it the executor rejects any later
     * submission.
     */
    @Override public boolean onUnbind(Intent intent) {
        if (executor != null) {
            executor.shutdown();
        }
        return super.onUnbind(intent);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent intent) {
        // Each bind returns a new LocalBinder, and each of them hands back this same service
        // instance.
        return new LocalBinder();
    }
}
