/*
 * Coordinates a multi-range download of one url. It loads or creates a saved record, binds
 * DownloadService, splits the file into byte ranges that run in parallel, sums their progress for
 * listeners, and then persists or clears the record when the ranges end. Adding a listener runs
 * loadState and then bindService, after which the connection and ResolveCallback fill taskList and
 * taskProgress. Each TaskListener counts ended ranges in finishedTasks; when that count reaches
 * threadCount, it reports the file, saves state and reports partial completion, reports an error,
 * or falls back to a single full download. stateLock serializes these end steps and the progress
 * sums across pool threads.
 */
package com.baidu.news.multidownload.logic;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.news.multidownload.DownloadUtils;
import com.baidu.news.multidownload.storage.DownloadJson;
import com.baidu.news.multidownload.storage.DownloadPrefs;
import com.baidu.news.multidownload.runnable.FullDownloadRunnable;
import com.baidu.news.multidownload.runnable.TaskDownloadRunnable;
import com.baidu.news.multidownload.bean.DownloadBean;
import com.baidu.news.multidownload.bean.DownloadTaskBean;
import com.baidu.news.multidownload.listener.DownloadListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class DownloadTask {
    private Context context;
    private String url;
    private String fileName;
    private String dirPath;
    private long fileSize;
    /**
     * SHA-1 hex of the url, used as the key of the saved record, so every task for the same url
     * reads and writes one record.
     */
    private String storeKey;

    /**
     * These package-private fields are written by DownloadServiceConnection and ResolveCallback as
     * well as by this class.
     */
    int threadCount = defaultThreadCount;
    DownloadBean downloadBean;
    List<TaskDownloadRunnable> taskList;
    /**
     * True when a saved record was found; in that case taskList is parsed from the record instead
     * of being built by splitTasks.
     */
    boolean resumed = false;

    private AtomicLong downloadedBytes;
    /**
     * Shared by all ranges to throttle progress callbacks to about one per 200 ms.
     */
    private AtomicLong lastNotifyTime;
    /**
     * Counts ranges that ended in any way (paused, failed, completed or errored); reaching
     * threadCount marks the end of all ranges.
     */
    private AtomicInteger finishedTasks;
    /**
     * Counts only the ranges that completed; fewer than threadCount at the end means the file is
     * only partly downloaded.
     */
    private AtomicInteger completedTasks;
    /**
     * Latest byte count for each range index, summed into downloadedBytes.
     */
    ConcurrentHashMap<Integer, Long> taskProgress;
    List<DownloadListener> listeners;

    DownloadService downloadService;
    private ServiceConnection serviceConnection;
    /**
     * Half the available cores, rounded down; for example, 8 cores give 4.
     */
    private static final int defaultThreadCount = Runtime.getRuntime().availableProcessors() / 2;
    private boolean bound = false;
    private Lock stateLock;

    protected DownloadTask(Builder builder) {
        // A fair lock, so pool threads waiting on it acquire it in arrival order.
        stateLock = new ReentrantLock(true);
        serviceConnection = new DownloadServiceConnection(this);
        context = builder.context;
        url = builder.url;
        fileName = builder.fileName;
        dirPath = builder.dirPath;
        fileSize = builder.fileSize;
        // Zero means the builder never set a count, so the default is used.
        threadCount = builder.threadCount == 0 ? defaultThreadCount : builder.threadCount;

        storeKey = DownloadUtils.sha1Hex(url);
        taskProgress = new ConcurrentHashMap<Integer, Long>();
        listeners = new ArrayList<DownloadListener>();
        initCounters();
    }

    private void initCounters() {
        downloadedBytes = new AtomicLong(0L);
        lastNotifyTime = new AtomicLong(System.currentTimeMillis());
        finishedTasks = new AtomicInteger(0);
        completedTasks = new AtomicInteger(0);
    }

    /**
     * Each call reads the saved record again and adds the listener, but binds only if not already
     * bound, so later listeners join the running download.
     */
    public DownloadTask addListener(DownloadListener listener) {
        loadState();
        listeners.add(listener);
        bindService();
        return this;
    }

    private void loadState() {
        String record = DownloadPrefs.getInstance(context).loadRecord(storeKey);

        // A missing or empty record means a fresh download built from the builder's values;
        // otherwise both the bean and its ranges are parsed back from the record.
        if (record == null || "".equals(record)) {
            resumed = false;
            downloadBean = createBean();
        } else {
            resumed = true;
            downloadBean = DownloadJson.parseBean(record);
            taskList = parseTasks(record);
        }
    }

    private DownloadBean createBean() {
        return new DownloadBean.DownloadBuilder().setUrl(url).setName(fileName).setPath(dirPath).setLength(fileSize).build();
    }

    List<TaskDownloadRunnable> splitTasks(DownloadBean downloadBean, int count) {
        List<TaskDownloadRunnable> runnableList = new ArrayList<TaskDownloadRunnable>();
        List<DownloadTaskBean> tasksList = new ArrayList<DownloadTaskBean>();

        long startPos, endPos;
        // Integer division with the last range taking the remainder; for example, a length of 1000
        // split 3 ways gives avg 333 and ranges 0..332, 333..665 and 666..1000.
        long avgFileSize = downloadBean.getLength() / count;
        for (int i = 0; i < count; i++) {
            startPos = i * avgFileSize;
            endPos = (i + 1) * avgFileSize - 1;
            if (i == count - 1) {
                endPos = downloadBean.getLength();
            }
            DownloadTaskBean.Builder builder = new DownloadTaskBean.Builder();
            builder.setUrl(downloadBean.getUrl()).setFileName(downloadBean.getName())
                    .setDirPath(downloadBean.getPath()).setStartPos(startPos).setEndPos(endPos);
            DownloadTaskBean taskBean = builder.build();
            tasksList.add(taskBean);

            TaskDownloadRunnable runnable = new TaskDownloadRunnable(taskBean);
            // The listener's index matches the range's position in taskList and its key in
            // taskProgress.
            runnable.setListener(new TaskListener(i));
            runnableList.add(runnable);
        }
        // Stores the range beans on the bean so that saveState serializes them together with it.
        downloadBean.setTasks(tasksList);
        return runnableList;
    }

    private List<TaskDownloadRunnable> parseTasks(String record){
        List<TaskDownloadRunnable> runnableList = DownloadJson.parseTasks(record);
        for (int i = 0 ; i < runnableList.size() ; i++) {
            // Listeners are not part of the saved record, so each parsed range gets a new
            // TaskListener bound to its position.
            runnableList.get(i).setListener(new TaskListener(i));
        }
        return runnableList;
    }

    /**
     * Downloads the whole file with one runnable; of its events, only completion is passed on to
     * the listeners.
     */
    void startDownload(DownloadService downloadService, DownloadBean downloadBean) {
        FullDownloadRunnable runnable = new FullDownloadRunnable(downloadBean);
        runnable.setListener(new ForwardingListener());
        downloadService.executeTask(runnable);
    }

    private void bindService() {
        if (!bound) {
            // Counters are reset on each new binding so that a restarted download counts its
            // ranges from zero.
            initCounters();
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url", url);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    /**
     * Unbinding lets DownloadService.onUnbind shut down its pool; each range is then paused and
     * the service is stopped. Does nothing when not bound.
     */
    public void stop() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;

            if (taskList != null && taskList.size() > 0) {
                for (Runnable runnable : taskList) {
                    if (runnable instanceof TaskDownloadRunnable) {
                        ((TaskDownloadRunnable) runnable).pause();
                    }
                }
            }

            Intent intent = new Intent(context, DownloadService.class);
            context.stopService(intent);
        }
    }

    /**
     * Serializes the bean and the current ranges and stores them under storeKey, then re-parses
     * the bean from the same JSON so the in-memory bean matches what was saved; when toJson
     * returns null, nothing is stored.
     */
    private void saveState() {
        JSONObject object = DownloadJson.toJson(downloadBean, taskList);

        if (object != null) {
            DownloadPrefs.getInstance(context).saveRecord(storeKey, object);
            downloadBean = DownloadJson.parseBean(object);
        }
    }

    private class ForwardingListener implements FullDownloadRunnable.FullDownloadListener {
        @Override public void onStart() {

        }

        @Override public void onProgress(float progress, long downloaded) {

        }

        @Override public void onPause() {

        }

        @Override public void onError() {

        }

        @Override public void onComplete(File file) {
            if (listeners != null && listeners.size() > 0) {
                for (DownloadListener download : listeners) {
                    download.onFileReady(file);
                }
            }
        }
    }

    /**
     * Receives the events of one range; taskIndex is its key in taskProgress.
     */
    private class TaskListener implements TaskDownloadRunnable.TaskDownloadListener {
        private int taskIndex;
        private DownloadTaskBean task;

        public TaskListener(int taskIndex) {
            this.taskIndex = taskIndex;
        }

        @Override public void onStart(DownloadTaskBean task) {
            this.task = task;
        }

        @Override public void onProgress(int maxRetry, long downloadedPerTask) {
            // Records this range's byte count; the loop only writes when taskIndex lies in
            // 0..threadCount-1.
            for (int i = 0; i < threadCount; i++) {
                if (i == taskIndex) {
                    taskProgress.put(taskIndex, downloadedPerTask);
                }
            }

            // lastNotifyTime is shared by all ranges, so listeners get at most about one progress
            // call per 200 ms, not one per range.
            if (System.currentTimeMillis() - lastNotifyTime.get() > 200) {
                lastNotifyTime.set(System.currentTimeMillis());
                try {
                    stateLock.lock();
                    sumProgress();
                    if (listeners != null && listeners.size() > 0) {
                        for (DownloadListener download : listeners) {
                            download.onProgress(downloadedBytes.get(), downloadBean.getLength());
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    stateLock.unlock();
                }
            }
        }

        /**
         * Recomputes the total from scratch; for example, ranges at 100, 250 and 0 bytes give 350.
         * It reads keys 0 through size-1.
         */
        private void sumProgress() {
            downloadedBytes.set(0L);
            for (int i = 0 ; i < taskProgress.size() ; i++) {
                downloadedBytes.addAndGet(taskProgress.get(i));
            }
        }

        /**
         * A paused range counts as finished; when the count reaches threadCount, the state is
         * saved so the download can resume later.
         */
        @Override public void onPause(long downloaded) {
            finishedTasks.getAndIncrement();
            if (finishedTasks.get() == threadCount) {
                try {
                    stateLock.lock();
                    saveAndReportFinished();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    stateLock.unlock();
                }
            }
        }

        /**
         * Saves the ranges' state and tells the listeners that the download ended without the
         * whole file.
         */
        private void saveAndReportFinished() {
            saveState();
            sumProgress();
            if (listeners != null && listeners.size() > 0) {
                for (DownloadListener download : listeners) {
                    download.onFinished(downloadedBytes.get());
                }
            }
            stop();
        }

        /**
         * If the count reaches threadCount on a failure, the whole file is fetched again by one
         * FullDownloadRunnable instead of by the ranges.
         */
        @Override public void onFail() {
            finishedTasks.getAndIncrement();
            if (finishedTasks.get() == threadCount) {
                startDownload(downloadService, downloadBean);
            }
        }

        @Override public void onComplete(File file) {
            completedTasks.getAndIncrement();
            finishedTasks.getAndIncrement();
            if (finishedTasks.get() == threadCount) {
                try {
                    stateLock.lock();
                    // The last range completed, but some earlier ranges ended otherwise, so the
                    // progress is saved and reported as partial rather than as a ready file.
                    if (completedTasks.get() < threadCount) {
                        saveAndReportFinished();
                        return;
                    }
                    // Every range completed, so the record is deleted and a later task for this
                    // url starts fresh.
                    DownloadPrefs.getInstance(context).removeRecord(storeKey);
                    if (listeners != null && listeners.size() > 0) {
                        for (DownloadListener download : listeners) {
                            // Listeners receive the file handed over by the range that completed
                            // last.
                            download.onFileReady(file);
                        }
                    }
                    stop();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    stateLock.unlock();
                }
            }
        }

        @Override public void onError(long downloaded, Throwable t) {
            finishedTasks.getAndIncrement();
            if (finishedTasks.get() == threadCount) {
                try {
                    stateLock.lock();
                    // State is saved before reporting so the ranges can resume; listeners receive
                    // the error of the range that ended last.
                    saveState();
                    sumProgress();
                    if (listeners != null && listeners.size() > 0) {
                        for (DownloadListener downloadListener : listeners) {
                            downloadListener.onError(t);
                        }
                    }
                    stop();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    stateLock.unlock();
                }
            }
        }
    }

    public static class Builder {
        private String url;
        private String fileName;
        private String dirPath;
        private long fileSize;
        private int threadCount;

        private Context context;

        public Builder() {
        }

        public Builder setUrl(String url) {
            if (url == null || "".equals(url)) {
                throw new NullPointerException("U want to download, but url is null ?");
            }
            this.url = url;
            return this;
        }

        public Builder setFileName(String fileName) {
            if (fileName == null || "".equals(fileName)) {
                throw new NullPointerException("file name is null ?");
            }
            this.fileName = fileName;
            return this;
        }

        public Builder setDirPath(String dirPath) {
            this.dirPath = dirPath;
            return this;
        }

        /**
         * Left unset (0), the task uses the default count. splitTasks divides the file size by it,
         * and the end of all ranges is detected when finishedTasks reaches it.
         */
        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public DownloadTask build(Context context) {
            // Keeps the application context, which outlives any Activity, for binding the service
            // and reaching the saved records later.
            this.context = context.getApplicationContext();
            return new DownloadTask(this);
        }
    }
}
