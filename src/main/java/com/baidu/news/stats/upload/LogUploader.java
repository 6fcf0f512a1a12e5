/*
 * Queues ad logs and posts each one, URL-encoded as the ad parameter with device headers, on a
 * single low-priority executor. Upload tasks stay in pendingTasks until a callback sees error_code
 * 0. A failure retries the task from the main looper after one to two minutes while online, or
 * shuts the executor down when offline. A network listener stops the executor when connectivity is
 * lost and resubmits every pending task when it returns. Wherever both are held, the uploader is
 * locked before pendingTasks.
 */
package com.baidu.news.stats.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.common.LogUtil;
import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkListener;
import com.baidu.network.state.NetworkType;
import com.baidu.network.state.UserSession;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class <code>LogUploader</code> to upload log.
 */
public class LogUploader implements NetworkListener, AdLogSink {

    /**
     * Static slot for the first constructed uploader; release clears it.
     */
    private static AdLogSink instance = null;

    private Map<String, String> headers = null;

    private Context context = null;

    /**
     * Tasks not yet confirmed by the server, newest first because submitTask inserts at index 0;
     * every access here holds this list's own monitor.
     */
    List<Runnable> pendingTasks = new ArrayList<Runnable>();

    private NetworkType networkState = NetworkType.NotReachable;

    private ExecutorService executor = null;

    private UserSession netMonitor = null;

    /**
     * Only the first construction, or the first after release resets the count to zero, runs init,
     * so later uploaders do not register another listener or rebuild headers.
     */
    private static volatile int instanceCount = 0;

    LogUploader(Context context) {

        this.context = context;
        synchronized (this) {
            if (instance == null) {
                instance = this;
            }
        }
        if (instanceCount == 0) {
            init();
        }

        instanceCount++;
    }

    private void init() {

        netMonitor = ConfigManager.getInstance();
        netMonitor.addListener(this);
        // Seeds networkState before any change event arrives, so the first onNetworkChanged
        // compares against the real state.
        this.networkState = netMonitor.getNetworkType();
        buildHeaders();
    }

    @Override
    public void sendAdLog(News news, int adLocate, long adStartTime, String adStatus, String extra_param) {

        try {
            JSONArray jsonarray = new JSONArray();
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("da_type", adLocate);
            jsonobj.put("da_locate", adStatus);
            jsonobj.put("origin_time", adStartTime);
            jsonobj.put("extra_param", extra_param);
            jsonarray.put(jsonobj);
            // The news item only feeds this debug log line; the uploaded JSON does not include its
            // id or title.
            if(news != null) {
                LogUtil.logLong("ADLog", "News info: nid=" + news.newsId + ", title=" + news.title + ", log="+jsonarray.toString());
            }
            enqueueLog(jsonarray.toString());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds the headers.
     */
    public void buildHeaders() {
        headers = new HashMap<String, String>();
        try {
            headers.put("productId", "7");
            headers.put("_client_type", "2");
            headers.put("_client_version", AppUtils.getVersionName(context));
            headers.put("_os_type", "2");
            headers.put("_os_version", AppUtils.getOsVersion(context));
            headers.put("model", AppUtils.getModel(context));
            // net_type is captured once here; onNetworkChanged does not rebuild the headers.
            headers.put("net_type", getNetType());
            headers.put("cuid", AppUtils.getCuid(context));
        } catch (Exception ex) {
            LogUtil.logNews("build head exception = " + ex.toString());
        }
    }

    private String getNetType() {
        // Maps the current network type to a code: Wifi 1, 2G 2, 3G 3, 4G 4, and anything else,
        // including NotReachable, 0.
        String netType = "0";
        UserSession ut = ConfigManager.getInstance();
        if (ut.getNetworkType() == NetworkType.TwoG) {
            netType = "2";
        } else if (ut.getNetworkType() == NetworkType.ThreeG) {
            netType = "3";
        } else if (ut.getNetworkType() == NetworkType.FourG) {
            netType = "4";
        } else if (ut.getNetworkType() == NetworkType.Wifi) {
            netType = "1";
        }
        return netType;
    }

    @Override
    public void release() {
        instanceCount = 0;
        shutDown();
        netMonitor.removeListener(this);
        instance = null;
    }

    public void enqueueLog(String log) {

        submitTask(new StringUploadTask(log));
    }

    private synchronized void submitTask(Runnable task) {

        Runnable runnable = task;
        ensureExecutor();
        synchronized (pendingTasks) {
            // A task that is already pending is not added twice, but it is still submitted to the
            // executor, which is how retries and reconnects run it again.
            if (!pendingTasks.contains(task)) {
                // Only upload tasks are tracked; any other Runnable still runs but is not
                // resubmitted on reconnect.
                if (task instanceof StringUploadTask || task instanceof FileUploadTask) {
                    pendingTasks.add(0, task);
                }
            }
        }
        try {
            if (runnable != null) {
                executor.submit(runnable);
            }
        } catch (ClassCastException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNewsError("log.addTask: " + e.toString());
        }
    }

    @Override
    public synchronized void onNetworkChanged(NetworkType type) {
        // Going offline stops the executor, while pending tasks stay in the list.
        if (type == NetworkType.NotReachable) {
            shutDown();
        } else {
            // Only the offline-to-online edge resubmits, so a switch such as Wifi to 4G leaves the
            // queue alone; resubmitting does not duplicate list entries because submitTask checks
            // contains first.
            if (this.networkState == NetworkType.NotReachable) {
                ensureExecutor();
                synchronized (pendingTasks) {
                    for (int i = 0; i < pendingTasks.size(); i++) {
                        submitTask(pendingTasks.get(i));
                    }
                }
            }
        }
        this.networkState = type;
    }

    private synchronized void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(new UploadThreadFactory(this));
        }
    }

    final synchronized void shutDown() {
        LogUtil.logLong("ADLog", "shutDown");
        if (executor != null) {
            // shutdownNow tries to interrupt the running upload and drops queued ones from the
            // executor; tracked tasks remain in pendingTasks for a later reconnect.
            executor.shutdownNow();
        }
        executor = null;
    }

    final boolean isSuccess(final String response) {
        boolean flag = false;
        try {
            JSONObject json = new JSONObject(response);
            // Success needs a JSON object with error_code present and equal to 0; a missing key,
            // another code or text that is not JSON counts as failure.
            if (json.has("error_code") && (0 == json.optInt("error_code"))) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    final void onUploaded(final String response) {
    }

    final void onUploadError(Runnable task, Exception e) {
        LogUtil.logNews("upload log exception = " + e.toString());
        // When offline, the executor is stopped instead of scheduling a retry; a tracked task
        // stays pending and the reconnect handler resubmits it.
        if (ConfigManager.getInstance().getNetworkType() == NetworkType.NotReachable) {
            shutDown();
        } else {
            ensureExecutor();
            // The delay runs on the main thread's looper, so a retry still fires if the executor
            // is shut down in between; DelayedRetryTask goes back through submitTask, which
            // recreates the executor.
            Handler handler = new Handler(Looper.getMainLooper());
            // retry after a random delay between one and two minutes
            long delay = (long) (Math.random() * 60.0 * 1000.0) + 60000L;
            // For example, Math.random() returning 0.25 gives 15000 + 60000 = 75000 ms.
            handler.postDelayed(new DelayedRetryTask(task), delay);
        }
    }

    private class DelayedRetryTask implements Runnable {

        private Runnable task = null;

        public DelayedRetryTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            LogUtil.logLong("ADLog", "DelayRestartRunnable run!");
            submitTask(task);
        }

    }

    class StringUploadTask implements Runnable {

        final LogUploader uploader = LogUploader.this;

        private String content = null;

        protected StringUploadTask(String contentArg) {

            content = contentArg;
        }

        @Override
        public void run() {

            try {
                // The one-argument URLEncoder.encode uses the platform default charset; the
                // encoded content is sent as the ad URL parameter alongside the header map.
                NewsHttpUtils.post().url(UrlConstants.getStaticBaseUrl())
                        .setUrlParams(new HttpParams(headers)).addUrlParam("ad", URLEncoder.encode(content))
                        .tag(UrlConstants.getStaticBaseUrl()).build()
                        .execute(new BatchCallback(this));

            } catch (Exception e) {
                // Errors while building or starting the request take the same retry path as a
                // failed response.
                onUploadError(this, e);
            }
        }
    }

    class FileUploadTask implements Runnable {

        LogUploader uploader;

        private String path;

        public String getPath() {

            return path;
        }

        @Override
        public void run() {

            File file = new File(getPath());
            if (file == null || !file.exists()) {
                return;
            }
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(file));
                String temp;
                // readLine strips line breaks, so a multi-line file is sent with its lines joined
                // directly, without separators.
                while ((temp = br.readLine()) != null) {
                    sb.append(temp);
                }
                String content = sb.toString();
                br.close();

                NewsHttpUtils.post().url(UrlConstants.getStaticBaseUrl())
                        .setUrlParams(new HttpParams(uploader.headers)).addUrlParam("ad", URLEncoder.encode(content))
                        .tag(UrlConstants.getStaticBaseUrl()).build()
                        .execute(new FileCallback(this, file));

            } catch (Exception e) {
                uploader.onUploadError(this, e);

            }
        }
    }
}
