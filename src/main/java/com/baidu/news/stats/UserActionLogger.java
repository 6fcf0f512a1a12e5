/*
 * Collects user-action events as JSON records and uploads each one over HTTP. Unconfirmed uploads
 * stay in a shared pending list, so they survive network loss and can be saved to disk. Every
 * event method builds a data object and hands it to report(int, String, JSONObject), which queues
 * a LogSendTask on a single-thread executor. That task posts the shared head plus the record and,
 * on failure, is resubmitted later from the main thread. Network callbacks stop the executor when
 * offline and resubmit pending work on reconnect. report() and writeLogFile pack leftover records
 * into compressed files, and the directory scan queued at start-up uploads those files.
 */
package com.baidu.news.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.common.ChannelManager;
import com.baidu.common.LogUtil;
import com.baidu.common.Md5Util;
import com.baidu.net.HttpParamsHelper;
import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkListener;
import com.baidu.network.state.NetworkType;
import com.baidu.network.state.UserSession;
import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.compress.Compressor;
import com.baidu.news.compress.ZipCompressorProvider;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeanUtils;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ui.LocationController;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the network callback and the stats sink. One logger shares its head, pending list
 * and executor between the threads that report events, the executor thread that uploads them and
 * the main-thread handler that schedules retries.
 */
public class UserActionLogger implements NetworkListener, StatsReporter {

    /**
     * Number of instances of current class.
     */
    private static volatile int instanceCount = 0;

    /**
     * Set by the first constructor call and cleared by release(); a later construction leaves it
     * pointing at the earlier object.
     */
    private static UserActionLogger instance = null;

    /**
     * When non-null, it is copied into the push show, push opened and push done records as
     * push_channel_id. Being static, one value applies to every logger.
     */
    public static String pushChannelId = null;

    /**
     * Tag given to LogUtil.logLong for the upload, scheduling and retry traces.
     */
    private final String logTag = "Log1";

    /**
     * Common header sent with every instant upload and embedded in every offline file. It is built
     * by buildHead, updated in place by getHeaders, and null until buildHead runs with preferences
     * set.
     */
    private JSONObject head = null;

    private Context context = null;

    /**
     * Ids gathered by addDisplayedNewsId between channel refresh reports; report(int, String)
     * sends only their count and then empties the list.
     */
    private ArrayList<String> displayedNewsIds = new ArrayList<String>();

    /**
     * Upload tasks not yet confirmed by the server, newest first. Only LogSendTask (batch subclass
     * included) and LogFileUploadTask are kept here; scan and retry wrappers are not. It is
     * guarded by its own monitor, and an entry leaves on a confirmed upload, in retryLater, or
     * when report() drains the list to disk.
     */
    private List<Runnable> pendingTasks = new ArrayList<Runnable>();

    /**
     * Last state passed to onNetworkChanged. It is compared with the incoming state so pending
     * work is resubmitted only on a change away from NotReachable.
     */
    private NetworkType networkState = NetworkType.NotReachable;

    /**
     * Thread at maximum priority whose run writes every pending record to disk through report();
     * created along with the logger.
     */
    private LogWorkerThread workerThread = new LogWorkerThread();

    private BroadcastReceiver receiver;

    /**
     * Single-thread executor, so uploads run one at a time in submission order. It is null or shut
     * down while offline or idle, and ensureExecutor recreates it on demand.
     */
    private ExecutorService executor = null;

    private UserSession networkMonitor = null;
    private Compressor compressor = null;

    private PrefStore preferences = null;

    /**
     * Supplies the social account uid and tokens that buildHead puts into the full header.
     */
    private ReaderSettings socialAccount; 

    /**
     * The first object built is published as instance. Only a construction made while
     * instanceCount is zero runs init; any other construction leaves that object's monitor,
     * preferences, compressor and head unset.
     */
    UserActionLogger(Context context) {
        super();
        this.context = context;
        synchronized (this) {
            if (instance == null) {
                instance = this;
            }
        }
        // release() sets the count back to zero, so the next construction after a release
        // initialises again.
        if (instanceCount == 0) {
            init();
        }
        ++instanceCount;
	}

    /**
     * Order matters here. networkMonitor and preferences must be set before buildHead, which
     * returns early without preferences, and before the directory scan is queued, because its
     * upload tasks report failures through networkMonitor. The receiver registered last rebuilds
     * the head on broadcast and is unregistered by release().
     */
    private void init() {
        networkMonitor = ConfigManager.getInstance();
        networkMonitor.addListener(this);
        compressor = (Compressor)ZipCompressorProvider.getInstance();
        preferences = PrefStoreProvider.getPrefStore();
        socialAccount = ReaderSettingsProvider.getInstance();
        networkState = networkMonitor.getNetworkType();
        buildHead();
        submitTask(new LogDirScanTask());
        receiver = new LogReceiver(this);
        context.registerReceiver(receiver, new IntentFilter("com.baidu.news.BUILD_LOG_HEADER"));
    }

    /**
     * Replaces head with a new object on every call. With no stored log_token the header carries
     * the full device, channel, network and account description; with a token it carries only the
     * token, channel, version name and ver. With preferences cleared by release() it does nothing
     * and keeps the old head.
     */
    public void buildHead() {
        if(preferences == null) {
            return;
        }
        // A null or empty stored token selects the full-header branch below.
        String logtoken = preferences.getString("log_token", null);
        head = new JSONObject();
        if (AppUtils.isEmpty(logtoken)) {
            try {
                head.put("pd", "newsplus");
                head.put("os", "android");
                head.put("mb", AppUtils.getModel(context));
                head.put("manu", AppUtils.getManufacturer());
                head.put("sv", AppUtils.getVersionName(context));
                head.put("ov", AppUtils.getOsVersion(context));
                head.put("im", AppUtils.getDeviceMacId(context));
                head.put("cuid", AppUtils.getCuid(context));
                // Empty strings stand in for missing social values, so wb_uid, wb_token and
                // tx_token are present even when the user never linked an account.
                String wb_uid = TextUtils.isEmpty(socialAccount.getSinaUid()) ? 
                        "" : socialAccount.getSinaUid();
                head.put("wb_uid", wb_uid);
                String wb_token = TextUtils.isEmpty(socialAccount.getSinaToken()) ? 
                        "" : socialAccount.getSinaToken();
                head.put("wb_token", wb_token);
                String tx_token = TextUtils.isEmpty(socialAccount.getTencentToken()) ? 
                        "" : socialAccount.getTencentToken();
                head.put("tx_token", tx_token);
                head.put("sw", AppUtils.getScreenWidth(context));
                head.put("sh", AppUtils.getScreenHeight(context));
                head.put("ch", ChannelManager.getInstance(context).getChannel());
                // ver is 1 in both header shapes, so the server can read either shape with the
                // same version.
                head.put("ver", 1);
                head.put("net_type", getNetworkType());
                head.put("opt", getOperatorName());
                // bduss is added only for a signed-in account with a non-empty value; getHeaders
                // adds it again when the login happens after the head was built.
                BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
                if (account != null && !TextUtils.isEmpty(account.bduss)) {
                    head.put("bduss", account.bduss);
                }
            } catch (Exception e) {
                LogUtil.logNews("build head exception = " + e.toString());
            }
        } else {
            try {
                head.put("token", logtoken);
                head.put("ch", ChannelManager.getInstance(context).getChannel());
                head.put("sv", AppUtils.getVersionName(context));
                head.put("ver", 1);
            } catch (Exception e) {
                LogUtil.logNews("build head exception = " + e.toString());
            }
        }
    }

    /**
     * Maps the current network type to 2G, 3G, 4G or WIFI; NotReachable and any other value give
     * unknown. It reads ConfigManager directly, not the networkMonitor field.
     */
    private String getNetworkType() {
        String type = "unknown";
        UserSession monitor = ConfigManager.getInstance();
        if (monitor.getNetworkType() == NetworkType.TwoG) {
            type = "2G";
        } else if (monitor.getNetworkType() == NetworkType.ThreeG) {
            type = "3G";
        } else if (monitor.getNetworkType() == NetworkType.FourG) {
            type = "4G";
        } else if (monitor.getNetworkType() == NetworkType.Wifi) {
            type = "WIFI";
        }
        return type;
    }

    /**
     * Supplies the opt header value: the SIM operator string reported by the telephony service.
     */
    private String getOperatorName(){
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimOperator();
    }

    /**
     * Order matters here. The executor is stopped first, so queued uploads do not start while
     * report() drains pendingTasks to disk. report() runs before preferences is cleared, because
     * building a record for the first time reads the task counter from preferences. An
     * IllegalArgumentException from unregistering the receiver is printed and ignored.
     */
    @Override
    public void release() {
        instanceCount = 0;
        shutDown();
        report();
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        networkMonitor.removeListener(this);
        preferences = null;
        instance = null;
    }

    /**
     * Entry point for every event method: wraps the record in a LogSendTask, whose timestamp is
     * taken now, and queues it for immediate sending.
     */
    @Override
    public void report(int type, String action, JSONObject data) {
        submitTask(new LogSendTask(type, action, data));
    }

    /**
     * Sends dataArray as the data of a single record through BatchLogSendTask. The ad click and ad
     * show methods use it to send one-element arrays.
     */
    public void addBatchLog(int type, String action, JSONArray dataArray) {
        submitTask(new BatchLogSendTask(type, action, dataArray));
    }

    /**
     * stime is an absolute wall-clock time in milliseconds. The task defers itself in 15-second
     * steps until that time has passed.
     */
    public void addDelayedLog(int type, String action, JSONObject data, long stime) {
        submitTask(new LogSendTask(type, action, data, stime));
    }

    /**
     * Synchronized on the logger, so creating the executor and submitting to it cannot interleave
     * with shutDown. Upload tasks are added at the front of pendingTasks. contains uses equals,
     * which these task classes do not override, so a task already listed (for example one
     * resubmitted after a failure delay) is not added twice. A null task is neither tracked nor
     * submitted.
     */
    private synchronized void submitTask(Runnable task) {
        ensureExecutor();
        synchronized (pendingTasks) {
            if(!pendingTasks.contains(task) && (task instanceof LogSendTask || task instanceof LogFileUploadTask)){
                pendingTasks.add(0, task);
            }
        }
        if(task != null){
            try {
                executor.submit(task);
            }catch (ClassCastException e) {
                ThrowableExtension.printStackTrace(e);
                LogUtil.logNewsError("log.addTask: "+ e.toString());
            }
        }
    }

    /**
     * Returns the shared head object itself, not a copy, after adding bduss for the current
     * account when there is one. Returns null before buildHead has run.
     */
    @Override
    public JSONObject getHeaders() {
        if(head != null){
            try{
                BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
                if (account != null && !TextUtils.isEmpty(account.bduss)) {
                    head.put("bduss", account.bduss);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return head;
    }

    /**
     * Going offline stops the executor and interrupts the running upload, but pendingTasks is
     * kept, so nothing is lost. Coming back from NotReachable recreates the executor and resubmits
     * every pending task. A change between two connected types only updates networkState.
     */
    @Override
    public void onNetworkChanged(NetworkType state) {
        if(state == NetworkType.NotReachable){
            shutDown();
        }else{
            if(networkState == NetworkType.NotReachable){
                ensureExecutor();
                ArrayList<Runnable> tasks;
                synchronized(pendingTasks){
                    // A snapshot is taken because submitTask locks pendingTasks itself and running
                    // tasks remove entries. The resubmitted tasks are not added again, since they
                    // are already listed.
                    tasks = new ArrayList<Runnable>(pendingTasks);
                }
                for(int i=0; i< tasks.size(); i++){
                    submitTask(tasks.get(i));
                }
            }
        }
        // Updated last, so the check above compares against the previous state.
        networkState = state;
    }

    /**
     * Creates the executor lazily after start-up or after shutDown; LogThreadFactory receives this
     * logger.
     */
    private synchronized void ensureExecutor() {
        if(executor == null || executor.isShutdown()){
            executor = Executors.newSingleThreadExecutor(new LogThreadFactory(this));
        }
    }

    /**
     * shutdownNow discards queued runnables and interrupts the running one. Tasks still in
     * pendingTasks come back through onNetworkChanged or are saved by report(). Upload tasks call
     * this when the pending list becomes empty, so the executor lives only while there is work.
     */
    private synchronized void shutDown() {
        LogUtil.logLong(logTag, "shutDown");
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
    }

    /**
     * Thread at maximum priority whose only job is to pack every pending record into offline files
     * through report().
     */
    private class LogWorkerThread extends Thread {
        public LogWorkerThread() {
            super();
            setPriority(MAX_PRIORITY);
        }

        @Override
        public void run() {
            // No Runnable was given to the constructor, so Thread.run does nothing and the work is
            // the report() call.
            super.run();
            report();
        }
    }

    /**
     * Queued once by init to upload offline files saved by earlier runs. Nothing happens without
     * mounted external storage, and a missing folder is created for later writes. Among the files
     * the filter lists, names ending in .dat match the uncompressed sources writeLogFile names,
     * and they are deleted; every other file becomes an upload task.
     */
    class LogDirScanTask implements Runnable {
        public LogDirScanTask(){
            super();
        }

        @Override
        public void run(){
            if(!AppUtils.isSdCardMounted()){
                return;
            }
            // The same folder writeLogFile writes into, so files saved by report() in one run are
            // found here at the next start-up.
            File logFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/news/log/");
            if(logFolder.exists() && logFolder.isDirectory()){
                LogFileFilter filter = new LogFileFilter(this);
                for (File f : logFolder.listFiles(filter)){
                    if(f.getAbsolutePath().endsWith(".dat")){
                        f.delete();
                    }else{
                        // Each file becomes its own tracked task, so one failed upload does not
                        // hold back the others.
                        LogFileUploadTask ftask = new LogFileUploadTask(f.getAbsolutePath());
                        submitTask(ftask);
                    }
                }
            }else{
                logFolder.mkdirs();
            }
        }
    }

    /**
     * Uploads one record at once. The timestamp is taken at construction, so tm marks when the
     * event was reported, not when it was sent. The record is built once and cached, so retries
     * resend the same tm and count_task.
     */
    private class LogSendTask implements Runnable {
        protected int logType = 1;
        protected String action = null;
        protected String timestamp = "" + System.currentTimeMillis();
        protected JSONObject data = null, cachedLog = null;

        /**
         * Replaced by a freshly configured client at the start of every run.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();

        /**
         * Absolute time in milliseconds before which run defers itself; 0 means send at once.
         */
        private long sendAfter = 0;

        protected LogSendTask() {

        }

        protected LogSendTask(int type, String act, JSONObject data) {
            this.logType = type;
            this.action = act;
            this.data = data;
        }

        protected LogSendTask(int type, String act, JSONObject data, long stime) {
            this.logType = type;
            this.action = act;
            this.data = data;
            sendAfter = stime;
        }

        /**
         * Returns the persisted counter and stores the next value, numbering records 1, 2, 3
         * across app runs; the very first record gets 1 from the default. The value is committed
         * at once so numbers are not reused after a restart. After release() has cleared
         * preferences this throws, and buildLog then leaves count_task out.
         */
        protected String incrementTaskCount() {
            long stopIndex = preferences.getLong("count_task", 1);
            preferences.putLong("count_task", stopIndex + 1);
            preferences.commit();
            return "" + stopIndex;
        }

        /**
         * Builds {tm, act, data, count_task} on first use only, so the counter advances once per
         * record even when report() calls this twice or the upload is retried.
         */
        public JSONObject buildLog() {
            if (cachedLog == null) {
                cachedLog = new JSONObject();
                try {
                    cachedLog.put("tm", timestamp);
                    cachedLog.put("act", action);
                    cachedLog.put("data", data);
                    cachedLog.put("count_task", incrementTaskCount());

                } catch (Exception e) {
                }
            }

            LogUtil.logLong(logTag, "The final send log:" + cachedLog);
            
            return cachedLog;
        }

        /**
         * The three interaction actions compared here go to the API base URL, and every other
         * action to the web base URL. Both use the instantlog path, which UrlBuilder.build then
         * completes.
         */
        public String getUploadUrl() {
            String url;
            if("user_inter_action_click_more".equals(action) || "user_inter_action_click_next".equals(action) || "user_inter_action_click_related".equals(action)) {
                url = UrlConstants.getApiBaseUrl() + "instantlog?from=news_smart";
            } else {
                url = UrlConstants.getWebBaseUrl() + "instantlog?from=news_smart";
            }
            UrlBuilder builder = UrlBuilder.getInstance(
                    NewsApplication.getInstance());
            return builder.build(url);
        }

        /**
         * Runs on the executor thread. A record whose sendAfter lies in the future is handed to
         * retryLater. Otherwise the record is posted, and the result decides whether the task
         * leaves pendingTasks or is retried.
         */
        @Override
        public void run() {
            // Example: a record with sendAfter 120000 ms ahead is deferred about eight times, once
            // every 15 seconds, before it is sent.
            if(sendAfter > 0 && System.currentTimeMillis() < sendAfter){
                UserActionLogger.this.retryLater(this);
                return;
            }
            // Payload shape: {"head": head, "log": [record]}, sent as the UTF-8 form field v.
            JSONObject logStack = new JSONObject();
            try {
                logStack.put("head", head);

                JSONArray logArray = new JSONArray();
                logArray.put(buildLog());
                logStack.put("log", logArray);

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("v", logStack.toString()));

                HttpPost request = new HttpPost(getUploadUrl());

                HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                request.setEntity(entity);
                request.setHeader("User-Agent", "bdnews_android_phone");
                // HttpParamsHelper.configure applies its settings first, and then the connection
                // and read timeouts are each set to 12 seconds, overriding any value it chose for
                // them.
                BasicHttpParams connectionParams = new BasicHttpParams();
                HttpParamsHelper.configure(context, connectionParams);
                HttpConnectionParams.setConnectionTimeout(connectionParams, 12 * 1000);
                HttpConnectionParams.setSoTimeout(connectionParams, 12 * 1000);
                httpClient = new DefaultHttpClient(connectionParams);
                // Retries a failed request up to 2 more times, even when the request was already
                // sent, before the failure reaches the catch below.
                DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(2, true);
                httpClient.setHttpRequestRetryHandler(retryHandler);

                HttpResponse response = httpClient.execute(request);
                String results = EntityUtils.toString(response.getEntity());
                LogUtil.logLong(logTag, "Detail log result = " + results + " mAction:" + action + " url:" + String.valueOf(request.getURI()));
                // Success needs a JSON body with errno 0; anything else, an error page included,
                // counts as failure.
                if (isUploadSuccess(results)) {
                    onUploadResponse(results);
                    boolean empty;
                    // The removal and the size check happen under one lock. When the list reaches
                    // zero the executor is shut down, and the next submitTask creates a fresh one.
                    synchronized (pendingTasks) {
                        pendingTasks.remove(this);
                        empty = pendingTasks.size()==0;
                    }
                    if(empty){
                        shutDown();
                    }
                } else {
                    // By now sendAfter is already in the past; zeroing it lets the retry skip the
                    // time check entirely.
                    if(sendAfter > 0){
                        sendAfter = 0;
                    }
                    onUploadFailed(this, new Exception(results));
                }
            } catch (Exception ex) {
                if(sendAfter > 0){
                    sendAfter = 0;
                }
                // Network and parsing exceptions take the same delayed-retry path as a failure
                // reported by the server.
                onUploadFailed(this, ex);
            }

        }

    }

    /**
     * Same upload as LogSendTask, but the record's data is a JSONArray. It is built through the
     * no-argument constructor, so sendAfter stays 0 and it never defers.
     */
    private class BatchLogSendTask extends LogSendTask {
        protected JSONArray dataArray = null;

        protected BatchLogSendTask(int type, String act, JSONArray dataArray) {
            super();
            this.logType = type;
            this.action = act;
            this.dataArray = dataArray;
        }

        /**
         * Same caching and counter rules as the parent; only the data value comes from dataArray,
         * and the parent's data field stays null.
         */
        @Override
        public JSONObject buildLog() {
            if (cachedLog == null) {
                cachedLog = new JSONObject();
                try {
                    cachedLog.put("tm", timestamp);
                    cachedLog.put("act", action);
                    cachedLog.put("data", dataArray);
                    cachedLog.put("count_task", incrementTaskCount());

                } catch (Exception e) {
                }
            }
            
            LogUtil.logLong(logTag, "The final send log:" + cachedLog);
            return cachedLog;
        }
    }

    /**
     * Uploads one compressed offline file from the log folder as the multipart part datafile, and
     * deletes the file only after the server confirms.
     */
    private class LogFileUploadTask implements Runnable{
        private String filePath = null;

        private DefaultHttpClient httpClient = new DefaultHttpClient();

        protected LogFileUploadTask(String path) {
            filePath = path;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * Offline files go to the offlinelog path on the web base URL, completed by UrlBuilder
         * like the instant uploads.
         */
        public String getUploadUrl() {
            UrlBuilder builder = UrlBuilder.getInstance(
                    NewsApplication.getInstance());
            return builder.build(UrlConstants.getWebBaseUrl()
                    + "offlinelog?from=news_smart");
        }

        /**
         * A file that no longer exists ends the task with no upload and no retry, and the task
         * stays listed in pendingTasks. Any other outcome follows the same success and failure
         * rules as LogSendTask.
         */
        @Override
        public void run() {
            HttpPost request = new HttpPost(getUploadUrl());

            File offlineFile = new File(getFilePath());

            if(offlineFile ==null || !offlineFile.exists()) {
                return;
            }
            try {
                MultipartEntity entity = new MultipartEntity();
                FileBody fb = new FileBody(offlineFile);
                entity.addPart("datafile", fb);
                request.setEntity(entity);

                BasicHttpParams connectionParams = new BasicHttpParams();
                HttpParamsHelper.configure(context, connectionParams);
                HttpConnectionParams.setConnectionTimeout(connectionParams,
                        12000);
                HttpConnectionParams.setSoTimeout(connectionParams,
                        12000);
                httpClient = new DefaultHttpClient(connectionParams);
                DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(
                        2, true);
                httpClient.setHttpRequestRetryHandler(retryHandler);

                HttpResponse response = httpClient.execute(request);
                String results = EntityUtils.toString(response.getEntity());
                LogUtil.logLong(logTag, "FileTask_run:" + results + "  file:"
                        + offlineFile.getAbsolutePath());
                if (isUploadSuccess(results)) {
                    onUploadResponse(results);
                    // The file is deleted only after errno 0, so a failed upload leaves it for the
                    // retry or the next start-up scan.
                    offlineFile.delete();
                    boolean empty;
                    synchronized (pendingTasks) {
                        pendingTasks.remove(this);
                        empty = pendingTasks.size()==0;
                    }
                    if(empty){
                        shutDown();
                    }
                } else {
                    onUploadFailed(this, new Exception(results));
                }
            } catch (Exception ex) {
                onUploadFailed(this, ex);
            }
        }
    }

    /**
     * True only for a JSON object body that has errno, read through optInt, equal to 0.
     * Unparseable text, a missing errno or any other value gives false. Example: {"errno":0}
     * passes, while {"errno":1} and an empty body fail.
     */
    private boolean isUploadSuccess(String results) {
        boolean result = false;

        try {
            JSONObject json = new JSONObject(results);
            if(json.has("errno") && json.optInt("errno") == 0){
                result = true;
            }
        } catch (Exception e) {
        }
        return result;

    }

    private void onUploadResponse(String results) {
    }

    /**
     * While offline, the executor is stopped and the task waits in pendingTasks for
     * onNetworkChanged. While online, the task stays listed and is resubmitted from the main
     * thread after a random 60 to 120 seconds. Example: Math.random() returning 0.25 gives 15000 +
     * 60000 = 75000 ms.
     */
    private void onUploadFailed(Runnable task, Exception ex) {
        LogUtil.logNews("upload log exception = " + ex.toString());
        if(networkMonitor.getNetworkType() == NetworkType.NotReachable){
            shutDown();
        }else {
            ensureExecutor();
            DelayedRetryTask restartTask = new DelayedRetryTask(task);
            // Called from the executor thread, which has no Looper of its own
            new Handler(Looper.getMainLooper()).postDelayed(restartTask, (long)(Math.random() * 60 * 1000) + 60000L);
        }
    }

    /**
     * Used only for records whose sendAfter has not passed. Unlike onUploadFailed, the online
     * branch takes the task out of pendingTasks during the 15-second wait, so report() will not
     * save it and a reconnect will not resubmit it in that window. submitTask puts it back at the
     * front when DelayedRetryTask fires. When offline the task stays listed.
     */
    private void retryLater(Runnable task){
        LogUtil.logLong(logTag, "handleDelay");
        if(networkMonitor.getNetworkType() == NetworkType.NotReachable) {
            shutDown();
        } else {
            ensureExecutor();
            pendingTasks.remove(task);
            DelayedRetryTask restartTask = new DelayedRetryTask(task);
            new Handler(Looper.getMainLooper()).postDelayed(restartTask, 15000L);
        }
    }

    /**
     * Runs on the main thread through a Handler. It only hands the wrapped task back to
     * submitTask, which lists it again and creates an executor if needed.
     */
    private class DelayedRetryTask implements Runnable {
        private Runnable task;

        public DelayedRetryTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            LogUtil.logLong(logTag, "DelayRestartRunnable run!");
            UserActionLogger.this.submitTask(task);
        }
    }

    /**
     * Flushes everything pending to disk. It takes the LogSendTask entries (batch ones included),
     * leaves out the file tasks whose files already exist, and empties the list. Records are
     * packed into files that each hold one head and a log array, and a file is closed once the
     * summed byte size reaches 40960 or the last record is added.
     */
    @Override
    public void report() {
        ArrayList<LogSendTask> logtasks = new ArrayList<LogSendTask>();
        synchronized(pendingTasks){
            int size = pendingTasks.size();
            for(int i=0; i< size; i++){
                Runnable t = pendingTasks.get(i);
                if((t instanceof LogSendTask)){
                    logtasks.add((LogSendTask)t);
                }
            }
            pendingTasks.clear();
        }

        JSONObject fileContent = null;
        JSONArray fileLogs = null;
        int contentSize = 0;
        int count = logtasks.size();
        int i = 0;

        try{
            while(i< count){
                if(fileContent==null){
                    fileContent = new JSONObject();
                    fileLogs = new JSONArray();
                    // Each file embeds the head as it is at flush time, not as it was when each
                    // record was made.
                    fileContent.put("head", head);
                    fileContent.put("log", fileLogs);
                    contentSize = fileContent.toString().getBytes().length;
                }
                LogSendTask task = logtasks.get(i);
                // buildLog is called twice here, but the second call returns the cached record, so
                // the counter moves only once.
                int logSize = task.buildLog().toString().getBytes().length;
                fileLogs.put(task.buildLog());
                contentSize = contentSize + logSize;
                // The check runs after adding and ignores separators, so a file can exceed the
                // limit. Example: a 500-byte wrapper and three 25000-byte records give 25500, then
                // 50500 ≥ 40960, so two records are written together. The third starts a new file
                // at 25500 and is written because it is the last.
                if(contentSize >= 40960 || i== count-1){
                    writeLogFile(fileContent.toString());
                    fileContent = null;
                }
                i++;
            }
        }catch(Exception e){
            LogUtil.logNews("e = " + e.toString());
        }
    }

    /**
     * Names the file by the MD5 of its content, writes the text to a .dat file, compresses that
     * into the .log file of the same name and deletes the .dat. Identical content maps to the same
     * name and overwrites it. Without mounted external storage nothing is written.
     */
    private void writeLogFile(String content){
        if(!AppUtils.isSdCardMounted()){
            return;
        }
        String file_name = Md5Util.md5(content);
        String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/news/log/" + file_name + ".log";
		String srcFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/news/log/" + file_name + ".dat";

		File srcFile = new File(srcFilePath);
		LogUtil.logNews("file = " + srcFile);
		LogUtil.logNews("logFilePath = " + logFilePath);

		try{
            if(!srcFile.exists()){
                srcFile.createNewFile();
            }
            FileWriter fw = new FileWriter(srcFile);
            fw.write(content);
            fw.close();
            // The .dat goes only after zipFiles returns. If compression throws, the .dat stays
            // behind and the next directory scan deletes it.
            compressor.zipFiles(srcFilePath, logFilePath);
            srcFile.delete();
        }catch(Exception e){
            LogUtil.logNews("e = " + e.toString());
        }
    }

    /**
     * 开始播放语音点击
     */
    @Override
    public void report(String action, String from, String triggerWay){
        // Records a voice play start under the caller's action name, with play_dialog always set
        // to active.
        LogUtil.logNews("userVoicePlayStart.from." + from + ", trigger_way." + triggerWay);
        JSONObject data = new JSONObject();

        try {
            data.put("from", from);
            data.put("trigger_way", triggerWay);
            data.put("play_dialog", "active");
            report(1, action, data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoicePlayEvent.exception = " + e.toString());
        }
    }

    /**
     * 恢复播放语音点击
     */
    @Override
    public void report(String playDialog) {
        // Uses the fixed action user_voice_play_continue and sends the caller's dialog value
        // unchanged.
        LogUtil.logNews("userVoicePlayContinue.play_dialog." + playDialog);
        JSONObject data = new JSONObject();

        try {
            data.put("play_dialog", playDialog);
            report(1, "user_voice_play_continue", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoicePlayContinue.exception = " + e.toString());
        }
    }

    /**
     * 语音播放时命令控制点击
     */
    @Override
    public void logVoiceCmd(String action){
        // The command goes under act inside data, separate from the record's own act, which is
        // user_voice_cmd.
        LogUtil.logNews("userVoiceCMD.action." + action);
        JSONObject data = new JSONObject();

        try {
            data.put("act", action);
            report(1, "user_voice_cmd", data);
            
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceCMD.exception = " + e.toString());
        }
    }

    /**
     * 语音设置保存点击
     */
    @Override
    public void report(String prevValue, String afterValue){
        // form is fixed to on-off, while the before and after values are sent as given.
        LogUtil.logNews("userVoiceSettingSave.prevVal." + prevValue + ", afterVal." + afterValue);
        JSONObject data = new JSONObject();

        try {
            data.put("form", "on-off");
            data.put("prev_val", prevValue);
            data.put("after_val", afterValue);
            report(1, "user_voice_setting_save", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceSettingSave.exception = " + e.toString());
        }
    }

    /**
     * 语音硬启动状态
     */
    @Override
    public void logVoiceHardBootStatus(String status){
        // Sends the status string unchanged under user_voice_hard_boot_status.
        LogUtil.logNews("userVoiceHardBootStatus.status." + status);
        JSONObject data = new JSONObject();

        try{
            data.put("status", status);
            report(1, "user_voice_hard_boot_status", data);
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceHardBootStatus.exception = " + e.toString());
        }
    }

    /**
     * 语音按钮点击
     */
    @Override
    public void logVoiceBtnClick(String from, String act){
        // Both strings go into data unchanged; from tells where the button was pressed.
        LogUtil.logNews("userVoiceBtnClick.from." + from + ", act." + act);
        JSONObject data = new JSONObject();

        try{
            data.put("from", from);
            data.put("act", act);
            report(1, "user_voice_btn_click", data);
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceBtnClick.exception = " + e.toString());
        }
    }

    /**
     * 语音播放器段落
     */
    @Override
    public void logVoicePlayerSection(String section){
        // Sends the section name as given under user_voice_player_section.
        LogUtil.logNews("userVoicePlayerSection.section." + section);
        JSONObject data = new JSONObject();

        try{
            data.put("section", section);
            report(1, "user_voice_player_section", data);
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoicePlayerSection.exception = " + e.toString());
        }
    }

    /**
     * 播放手势点击
     */
    @Override
    public void logVoiceSinkAction(String clickType){
        // Sends the click type string as given under user_voice_sink_action.
        LogUtil.logNews("userVoiceSinkAction.click_type." + clickType);
        JSONObject data = new JSONObject();

        try{
            data.put("click_type", clickType);
            report(1, "user_voice_sink_action", data);
        }catch(JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceSinkAction.exception = " + e.toString());
        }
    }

    /**
     * 播放时长
     */
    @Override
    public void report(String duration,long startTime,long endTime){
        // duration is a caller-formatted string, while the start and end times are sent as
        // numbers.
        LogUtil.logNews("userVoiceSinkDurationAll.duration." + duration);
        JSONObject data = new JSONObject();

        try{
            data.put("duration", duration);
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            report(1, "user_voice_sink_duration_all", data);

        }catch(JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceSinkDurationAll.exception = " + e.toString());
        }
    }

    /**
     * 播放字幕时长
     */
    @Override
    public void logVoiceSinkDurationShowScript(String duration,long startTime,long endTime){
        // Same fields as the total play duration record, under its own action for the time
        // subtitles were shown.
        LogUtil.logNews("userVoiceSinkDurationShowScript.duration." + duration);
        JSONObject data = new JSONObject();

        try{
            data.put("duration", duration);
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            report(1, "user_voice_sink_duration_show_script", data);

        }catch(JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceSinkDurationShowScript.exception = " + e.toString());
        }
    }

    /**
     * 播放索引操作
     */
    @Override
    public void logVoiceSinkIndexAction(String action){
        // The index operation goes under act inside data.
        LogUtil.logNews("userVoiceSinkIndexAction.action." + action);
        JSONObject data = new JSONObject();

        try{
            data.put("act", action);
            report(1, "user_voice_sink_index_action", data);
        }catch(JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceSinkIndexAction.exception = " + e.toString());
        }
    }

    /**
     * 分享点击
     */
    @Override
    public void logVoiceShareClick(String from){
        // Only the origin of the share click is sent.
        LogUtil.logNews("userVoiceShareClick.from." + from);
        JSONObject data = new JSONObject();

        try{
            data.put("from", from);
            report(1, "user_voice_share_click", data);
        }catch(JSONException e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceShareClick.exception = " + e.toString());
        }
    }

    /**
     * 最后一页点击
     */
    @Override
    public void logVoiceLastListClick(){
        // Sends an empty data object; the broad catch only surrounds the report call.
        LogUtil.logNews("userVoiceLastListClick");
        JSONObject data = new JSONObject();

        try{
            report(1, "user_voice_last_list_click", data);
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userVoiceLastListClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-频道编辑-编辑
     */
    @Override
    public void report(int type, String tag, int startIndex, int endIndex) {
        // Arguments are traced first. Negative indices then end the call before any record is
        // made, so a cancelled drag sends nothing.
        LogUtil.logNews("userActionRearrangeTopic.columnId." + type + ", tag." + tag
                + ", startIndex." + startIndex + ", endIndex." + endIndex);
        if(startIndex < 0 || endIndex < 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("column", type);
            data.put("tag", tag);
            data.put("s_index", startIndex);
            data.put("e_index", endIndex);
            report(1, "user_action_rearrange_topic", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionRearrangeTopic.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-赞
     */
    @Override
    public void report(int type, String tag, String nId, String ext, boolean isLike, String from) {
        // The trace omits ext and from, which still go into the record.
        LogUtil.logNews("userActionLike.columnId." + type + ", tag." + tag
                + ", nId." + nId + ", isLike." + isLike);
        JSONObject data = new JSONObject();
        try {
            data.put("column", type);
            data.put("tag", tag);
            data.put("nid", nId);
            // The like flag is sent as 1 or 0, matching the other boolean fields in these records.
            data.put("like", isLike ? 1 : 0);
            data.put("from", from);

            // A malformed ext string throws here before report is reached, so the whole event is
            // dropped rather than sent without ext; the same holds wherever ext is parsed below.
            if (!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_like", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionLike.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-收藏
     */
    @Override
    public void report(int type, String tag, String nId, String ext,
            boolean isCollect, String url, String from, String site, JSONObject contentType) {
        // Records a collect or uncollect with the news url and origin.
        LogUtil.logNews("userActionCollect.columnId." + type
                + ", tag." + tag + ", nId." + nId + ", isCollect."
                + isCollect);
        JSONObject data = new JSONObject();
        try {
            data.put("column", type);
            data.put("tag", tag);
            data.put("nid", nId);
            data.put("collect", isCollect ? 1 : 0);
            data.put("url", url);
            data.put("from", from);

            // ext, site and content_type are optional and left out when empty or null.
            if (!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            if (!TextUtils.isEmpty(site)) {
                data.put("site", site);
            }
            if (contentType != null) {
                data.put("content_type", contentType);
            }
            report(1, "user_action_collect", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionCollect.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-分享
     */
    @Override
    public void report(int type, String tag, String nId, String ext, int target) {
        // target is the caller's numeric share destination, sent unchanged.
        LogUtil.logNews("userActionShare.columnId." + type
                + ", tag." + tag + ", nId." + nId + ", target." + target);
        JSONObject data = new JSONObject();
        try {
            data.put("column", type);
            data.put("tag", tag);
            data.put("nid", nId);
            data.put("target", target);

            if (!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_share", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionShare.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-分享大图
     */
    @Override
    public void report(int column, String imageUrl, int target) {
        // Image shares carry no news id; the image URL is sent under imageUrl.
        JSONObject data = new JSONObject();
        try {
            data.put("column", column);
            data.put("imageUrl", imageUrl);
            data.put("target", target);
            report(1, "user_action_share_image", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionShare.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-分享封面
     */
    @Override
    public void report(String type, String imageUrl, String nid, String zid, int target) {
        JSONObject data = new JSONObject();
        try {
            // column is fixed at 9 for cover shares. A missing image URL, nid or zid becomes an
            // empty string, so those keys are always present.
            data.put("column", 9);
            data.put("imageUrl", AppUtils.isEmpty(imageUrl) ? "" : imageUrl);
            data.put("nid", AppUtils.isEmpty(nid) ? "" : nid);
            data.put("zid", AppUtils.isEmpty(zid) ? "" : zid);
            data.put("type", type);
            data.put("target", target);
            report(1, "user_action_share_cover", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionShare.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-绑定
     */
    @Override
    public void report(int target, String uId, boolean isBind, String from) {
        // The bind flag becomes status 1 or 0.
        LogUtil.logNews("userActionBindTweet.target." + target
                + ", uId." + uId + ", isBind." + isBind);
        JSONObject data = new JSONObject();

        try {
            data.put("status", isBind ? 1 : 0);
            data.put("uid", uId);
            data.put("target", target);
            data.put("from", from);

            report(1, "user_action_bind_tweet", data);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionBindTweet.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-查看原文
     */
    @Override
    public void report(int type, String tag, String nid, long duration) {
        // Sends how long the original page was viewed, together with the column, tag and nid.
        LogUtil.logNews("userActionBrowserOriginal.nId." + nid + " duration:" + duration);
        JSONObject data = new JSONObject();
        try {
            data.put("duration", duration);
            data.put("column", type);
            data.put("tag", tag);
            data.put("nid", nid);
            report(1, "user_action_browser_original", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionBrowserOriginal.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-视频播放: how long a news item's video played
     */
    @Override
    public void reportVideoPlay(String topic, String newsId, long playTime, String videoUrl, String contentType) {
        // Records how long a news item's video played and the URL it played from; failures are
        // only printed.
        JSONObject data = new JSONObject();
        try {
            data.put("topic", topic);
            data.put("nid", newsId);
            data.put("duration", playTime);
            data.put("url", videoUrl);
            data.put("content_type", contentType);
            report(1, "user_action_video_play", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-选择分享文本
     */
    @Override
    public void report(int type, String tag, String nId) {
        // Only column, tag and nid are sent for a selected-text share.
        LogUtil.logNews("userActionSelectedShare.columnId." + type
                + ", tag." + tag + ", nId." + nId);
        JSONObject data = new JSONObject();

        try {
            data.put("column", type);
            data.put("tag", tag);
            data.put("nid", nId);
            report(1, "user_action_selected_share", data);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSelectedShare.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-点击广告
     */
    @Override
    public void report(int type, String tag, String nId, JSONObject ads) {
        // Records an ad click with the ad's id copied out, as well as the whole ad object.
        LogUtil.logNews("userActionAdClick.nId." + nId);
        JSONObject data = new JSONObject();
        try {
            data.put("column", type);
            data.put("tag", tag);
            data.put("nid", nId);
            // ads.get("id") throws JSONException when the ad object has no id, which drops the
            // click.
            data.put("ad_id", ads.get("id"));
            data.put("ads", ads);

            report(1, "user_action_ad_click", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSelectedCopy.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-广告展现
     */
    @Override
    public void logAdDisplay(int type, String tag, String nId, JSONObject ads) {
        // An ad display carries the whole ad object but, unlike the click, no separate ad_id.
        LogUtil.logNews("userActionAdDisplay.nId." + nId);
        JSONObject data = new JSONObject();
        try {
            data.put("column", type);
            data.put("tag", tag);
            data.put("nid", nId);
            // A null ads removes the key, since put with a null value removes the mapping.
            data.put("ads", ads);

            report(1, "user_action_ad_display", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSelectedCopy.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-详情页查看原文
     */
    @Override
    public void report(String tag, String nid, String ext, String site, JSONObject contentType) {
        // Goto-origin from the detail page; each optional field is added only when present.
        JSONObject data = new JSONObject();
        try {
            data.put("tag", tag);
            // Only a null nid is left out; an empty string is still sent.
            if(nid != null) {
                data.put("nid", nid);
            }
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            if(!TextUtils.isEmpty(site)) {
                data.put("site", site);
            }
            if (contentType != null) {
                data.put("content_type", contentType);
            }
            report(1, "user_action_detail_goto_origin", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionGoOrigin.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-详情页分享
     */
    @Override
    public void logDetailShare(String tag, String nid, String platform, String site, JSONObject contentType) {
        // Detail-page share: tag, and nid when non-null, then the optional platform, site and
        // content type.
        JSONObject data = new JSONObject();
        try {
            data.put("tag", tag);
            if(nid != null) {
                data.put("nid", nid);
            }
            if(!TextUtils.isEmpty(platform)) {
                // A non-empty platform is wrapped as ext {"share_to": platform} rather than parsed
                // as JSON.
                JSONObject extJson = new JSONObject();
                extJson.put("share_to", platform);
                data.put("ext", extJson);
            }
            if(!TextUtils.isEmpty(site)) {
                data.put("site", site);
            }
            if (contentType != null) {
                data.put("content_type", contentType);
            }
            report(1, "user_action_detail_share", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionDetailShare.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-大图浏览
     */
    @Override
    public void logBrowserLargeImage(int column, String tag, String nid) {
        // Large image view: column, tag and nid only.
        JSONObject data = new JSONObject();
        try {
            data.put("column", column);
            data.put("tag", tag);
            data.put("nid", nid);
            report(1, "user_action_browser_large_image", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionBrowserLargeImage.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-大图浏览-保存
     */
    @Override
    public void logLargeImageSave(int column, String tag, String nid) {
        // Same fields as the large image view, under the save action.
        JSONObject data = new JSONObject();
        try {
            data.put("column", column);
            data.put("tag", tag);
            data.put("nid", nid);
            report(1, "user_action_large_image_save", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionLargeImageSave.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置-字体选择
     */
    @Override
    public void logSetFont(String font) {
        // The font value is sent as the caller's string.
        LogUtil.logNews("userActionSetFont.fontSize." + font);
        JSONObject data = new JSONObject();
        try {
            data.put("font", font);
            report(1, "user_action_set_font", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSetFont.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置-夜间模式
     */
    @Override
    public void report(boolean isNight) {
        // Night mode on or off becomes night 1 or 0.
        LogUtil.logNews("userActionSettingNight.isNightMode." + isNight);
        JSONObject data = new JSONObject();
        try {
            data.put("night", isNight ? 1 : 0);
            report(1, "user_action_setting_night", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSettingNight.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置-清除缓存
     */
    @Override
    public void report(long cacheSize) {
        // The cache size is sent as given; its unit comes from the caller.
        LogUtil.logNews("userActionSettingCleanCache.cacheSize." + cacheSize);
        JSONObject data = new JSONObject();
        try {
            data.put("cachesize", cacheSize);
            report(1, "user_action_setting_clean_cache", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSettingCleanCache.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置-新版本检测提示
     */
    @Override
    public void logSettingUpgrade(String oldVersion, String newVersion, String from) {
        // Sends the version seen before and after an upgrade prompt, with where the prompt came
        // from.
        LogUtil.logNews("userActionSettingUpgrade.oldVersion." + oldVersion
                + ", newVersion." + newVersion + ", from." + from);
        JSONObject data = new JSONObject();
        try {
            data.put("oldversion", oldVersion);
            data.put("newversion", newVersion);
            data.put("from", from);
            report(1, "user_action_setting_upgrade", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSettingUpgrade.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置-语音翻页
     */
    @Override
    public void logSettingVoiceToTurnPage(boolean status) {
        // Voice page-turn setting sent as status 1 or 0.
        LogUtil.logNews("userActionSettingVoiceToTurnPage.isEnable." + status);
        JSONObject data = new JSONObject();
        try {
            data.put("status", status ? 1 : 0);
            report(1, "user_action_setting_voice_to_turn_page", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSettingVoiceToTurnPage.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置-滑屏浏览
     */
    @Override
    public void logSettingSlideInContent(boolean status) {
        // Slide browsing setting sent as status 1 or 0.
        LogUtil.logNews("userActionSettingSlideInContent.isEnable." + status);
        JSONObject data = new JSONObject();
        try {
            data.put("status", status ? 1 : 0);
            report(1, "user_action_setting_slide_in_content", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSettingSlideInContent.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置-推送
     */
    @Override
    public void logSettingPush(boolean status) {
        // Push setting sent as status 1 or 0.
        LogUtil.logNews("userActionSettingPush.isEnable." + status);
        JSONObject data = new JSONObject();
        try {
            data.put("status", status ? 1 : 0);
            report(1, "user_action_setting_push", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSettingPush.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-通用按钮点击
     */
    @Override
    public void logButtonClick(String name) {
        // The button name is the only field; the trace line carries no name.
        LogUtil.logNews("userActionCommonBtnClick");
        JSONObject data = new JSONObject();
        try {
            data.put("buttonname", name);
            report(1, "user_action_click_button", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionCommonBtnClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-详情页-相关阅读
     */
    @Override
    public void report(int type, String tag, String nId, int pos) {
        // Related-reading scroll position in the detail page.
        LogUtil.logNews("userActionRelatedMoreNewsRoll");
        JSONObject data = new JSONObject();
        try {
            // Only pos and, when present, nid are sent; type and tag are ignored here.
            data.put("pos", pos);
            if(!TextUtils.isEmpty(nId)) {
                data.put("nid", nId);
            }
            report(1, "user_action_related_roll", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionRelatedMoreNewsRoll.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-相关新闻获取
     */
    @Override
    public void report(int type, String tag, String nid, ArrayList<News> list) {
        // Records the related news received for a detail page.
        LogUtil.logNews("userActionRelatedGetted");
        JSONObject data = new JSONObject();
        try {
            data.put("tag", tag);
            data.put("column", type);
            data.put("nid", nid);

            // display is built by StatsHelper.getListDisplay and added only for a non-empty list.
            if (list != null && !list.isEmpty()) {
                data.put("display", StatsHelper.getListDisplay(list));
            }
            report(1, "user_action_related_info", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionRelatedGetted.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-订阅
     */
    @Override
    public void report(String tagName, String tagType, String fromName, String fromType, String from) {
        // Tag follow with the tag's name and type and where the follow came from.
        JSONObject data = new JSONObject();
        try {
            data.put("name", tagName);
            data.put("type", tagType);
            data.put("from_name", fromName);
            data.put("from_type", fromType);
            data.put("from", from);
            report(1, "user_action_tag_focus", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTagFocusClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-订阅-情感话题
     */
    @Override
    public void report(NavigateSentiTopicItem item, String pos, String fromName, String fromType, String from) {
        // Follow of an item, recorded under the same action as a plain tag follow.
        JSONObject data = new JSONObject();
        try {
            data.put("sourceid", item.id);
            data.put("pos", pos);
            data.put("name", item.name);
            // type is derived from the item's name and news type by PushBeanUtils.getPushType, not
            // passed in.
            data.put("type", PushBeanUtils.getPushType(item.name, item.newsType));
            data.put("from_name", fromName);
            data.put("from_type", fromType);
            data.put("from", from);
            report(1, "user_action_tag_focus", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTagFocusClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-取消订阅
     */
    @Override
    public void report(NavigateSentiTopicItem item) {
        // Unfollow carries the same source id, name and derived type as the follow.
        JSONObject data = new JSONObject();
        try {
            data.put("sourceid", item.id);
            data.put("name", item.name);
            data.put("type", PushBeanUtils.getPushType(item.name, item.newsType));
            report(1, "user_action_tag_defocus", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTagFocusClick.exception = " + e.toString());
        }
    }

    /**
     * 心跳日志
     */
    @Override
    public void report(boolean encrypt, String payload) {
        // Heartbeat record under user_action_heartbeat.
        LogUtil.logNews("heartBeatLog");
        JSONObject data = new JSONObject();
        try {
            // data carries its own tm, taken when the heartbeat is built, alongside the record's
            // tm. The payload goes in as a string, with the encrypt flag beside it.
            data.put("tm", System.currentTimeMillis());
            data.put("is_encrypt", encrypt);
            data.put("data", payload);
            report(1, "user_action_heartbeat", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("heartBeatLog.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-report
     */
    @Override
    public void logReport(String type, String nid, String tag) {
        // Report record with nid, tag and type; failures are only printed.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("tag", tag);
            data.put("type", type);
            report(1, "user_action_report", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 判断网络状态
     */
    private String getNetState() {
        // Differs from getNetworkType: NotReachable gives unavailable, Wifi is spelled Wifi, and
        // having no FourG branch, a 4G connection reports unknown.
        String result;
        NetworkType state = networkMonitor.getNetworkType();
        if (state == NetworkType.NotReachable) {
            result = "unavailable";
        } else if (state == NetworkType.TwoG) {
            result = "2G";
        } else if (state == NetworkType.ThreeG) {
            result = "3G";
        } else if (state == NetworkType.Wifi) {
            result = "Wifi";
        } else {
            result = "unknown";
        }
        return result;
    }

    /**
     * 获取移动网络商信息
     */
    private String getVendor() {
        // Returns the active network's extra info lowercased, or an empty string when there is no
        // active network or no extra info.
        String vender = "";
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
        if(netInfo != null && netInfo.getExtraInfo() != null) {
            vender = netInfo.getExtraInfo().toLowerCase();
        }
        return vender;
    }

    /**
     * 获取sdcard容量大小
     */
    private String getSdcardCapacity() {
        // Returns the available bytes, as a decimal string, for the external storage path:
        // available blocks times block size. Example: 1000 blocks of 4096 bytes give 4096000.
        // Unmounted storage gives 0, and a StatFs failure leaves 0 as well.
        String result = "0";
        if(AppUtils.isSdCardMounted()) {
            String path = Environment.getExternalStorageDirectory().getPath();
            long totalSize = 0;
            try {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long avaiableBlocks = stat.getAvailableBlocks();
                long availableSize = avaiableBlocks * blockSize;
                totalSize = availableSize; //单位byte
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            result = "" + totalSize;
        }
        return result;
    }

    /**
     * 上报请求列表失败上报
     */
    @Override
    public void report(int type, String reason, String requestUrl, String param) {
        // Each failure record adds the current network label and the active network's extra info
        // to the reason and request details.
        if(networkMonitor.getNetworkType() != NetworkType.NotReachable) {//无网络不记录
            LogUtil.logLong(logTag, "userActionListRefreshFail type = " + type + ",reason = " + reason
                    + ",requestUrl = " + requestUrl + ",params = " + param);
            JSONObject data = new JSONObject();
            try {
                data.put("type", type);
                data.put("reason", reason);
                data.put("net_state", getNetState());
                data.put("vendor", getVendor());
                data.put("request_url", requestUrl);
                data.put("post_params", param);
                report(1, "list_refresh_fail", data);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                LogUtil.logNews("userActionListRefreshFail.exception = " + e.toString());
            }
        }
    }

    /**
     * 用户行为-详情页图片加载失败
     */
    @Override
    public void logDetailImageLoadFail(String imageUrl, String reason) {
        // Also records whether external storage is mounted and its free bytes, both as strings.
        if(networkMonitor.getNetworkType() != NetworkType.NotReachable) {//无网络不记录
            LogUtil.logLong(logTag, "userActionNewsDetailImageLoadFail imageUrl = " + imageUrl
                    + ",reason = " + reason);
            JSONObject data = new JSONObject();
            try {
                data.put("image_url", imageUrl);
                data.put("reason", reason);
                data.put("net_state", getNetState());
                data.put("vendor", getVendor());
                // The mount flag is a string, "1" or "0", unlike the numeric flags in other
                // records.
                data.put("sdcard", AppUtils.isSdCardMounted() ? "1" : "0");
                data.put("sdcard_capacity", getSdcardCapacity());
                report(1, "news_detail_image_load_fail", data);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                LogUtil.logNews("userActionNewsDetailImageLoadFail.exception = " + e.toString());
            }
        }
    }

    /**
     * 用户行为-评论发布
     */
    @Override
    public void report(String nid, String ext, String name, String type, boolean isReply) {
        // Comment publish with the news id, commenter name, type and reply flag.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("name", name);
            data.put("type", type);
            // reply is sent as the string "1" or "0".
            data.put("reply", isReply ? "1" : "0");
            
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
           
            report(1, "user_action_comment", data);
            LogUtil.logLong(logTag, "====userActionPublishComment data" + data.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("user_action_comment log .exception = " + e.toString());
        }
    }

    /**
     * 用户行为-订阅: a subscribed channel of the given type, id and name (subscribe false: dropped)
     */
    @Override
    public void logSubscribe(int type, String id, String name, boolean subscribe) {
        // Channel subscribe by type, id and name; the subscribe flag becomes 1 or 0.
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("id", id);
            data.put("name", name);
            data.put("subscribe", subscribe ? 1 : 0);
            report(1, "user_action_subscribe", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-订阅标签: the tag, its type, the channel it was found in and where the user came from
     */
    @Override
    public void logSubscribe(String name, String serType, String channel, String fromType, String from) {
        // Tag subscribe shares the action name with the channel subscribe, told apart by its
        // fields.
        JSONObject data = new JSONObject();
        try {
            data.put("name", name);
            data.put("type", serType);
            data.put("channel", channel);
            data.put("from_type", fromType);
            data.put("from", from);
            report(1, "user_action_subscribe", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void logSubscribe(NavigateItem item, String serType, String channel, String fromType, String from) {
        // Delegates with the item's name only; item must not be null.
        logSubscribe(item.getName(), serType, channel, fromType, from);
    }

    /**
     * 用户行为-媒体/作者入驻申请
     */
    @Override
    public void logMediaJoin(String showType, String mediaName, String siteUrl, String userName, String userPhone) {
        // Media or author join application; every field is sent as given.
        JSONObject data = new JSONObject();
        try {
            data.put("type", showType);
            data.put("name", mediaName);
            data.put("site", siteUrl);
            data.put("user", userName);
            data.put("phone", userPhone);
            report(1, "user_action_media_join", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-赞踩
     */
    @Override
    public void logNewsSupport(int column, String tag, String nid, String type) {
        // Support or oppose on a news item; the trace runs after queueing.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("column", column);
            data.put("type", type);
            data.put("tag", tag);
            report(1, "user_action_news_support", data);
            LogUtil.logLong(logTag, "====userActionNewsSupport data" + data.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionNewsSupport log .exception = " + e.toString());
        }
    }

    /**
     * 用户行为-Feedback
     */
    @Override
    public void logListFeedback(String cmd, String feed, String nid, String source, String tagDetail) {
        // List feedback with the command, feed, nid, source and tag detail.
        JSONObject data = new JSONObject();
        try {
            data.put("cmd", cmd);
            data.put("feed", feed);
            data.put("nid", nid);
            data.put("source", source);
            data.put("tag_detail", tagDetail);

            report(1, "user_action_list_feedback", data);
            LogUtil.logLong(logTag, "====userActionFeedback data" + data.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionFeedback log .exception = " + e.toString());
        }
    }

    /**
     * 用户行为-频道刷新展现Id集合
     */
    @Override
    public void addDisplayedNewsId(String newsId) {
        // Duplicates are skipped by a linear contains scan over the ids gathered since the last
        // refresh report.
        if(!displayedNewsIds.contains(newsId)) {
            displayedNewsIds.add(newsId);
        }
    }

    /**
     * 用户行为-频道刷新
     */
    @Override
    public void report(int type, String tag) {
        // Clears after sending, so each refresh report counts only ids added since the previous
        // one.
        logListDisplayedIds(type, tag, displayedNewsIds);
        displayedNewsIds.clear();
    }

    /**
     * 用户行为-频道刷新展现Id集合
     */
    private void logListDisplayedIds(int type, String tag, ArrayList<String> nIdList) {
        LogUtil.logNews("userActionListDisplayed.columnId." + type
                + ", tag." + tag + ", nIdList." + nIdList.toString());
        // Nothing is sent when no ids were gathered.
        if(nIdList == null || nIdList.size() < 1) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // column carries the number of gathered ids; the ids themselves are not sent. Example:
            // three distinct ids give column 3.
            data.put("column", nIdList.size());
            data.put("tag", tag);
            report(1, "user_action_show_count", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionListRefresh.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-加载耗时
     */
    @Override
    public void logLoadTimePeriod(String duration) {
        // mark 1 tags a list load time; the detail variant sends mark 2 under the same action.
        JSONObject data = new JSONObject();
        try {
            data.put("mark", 1);
            // The key is written with a trailing space, the same as in the detail variant.
            data.put("duration ", duration);
            report(1, "user_action_load_time_period", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-详情页加载耗时
     */
    @Override
    public void report(String feed, News news, String tag, String extraPlay) {
        JSONObject data = new JSONObject();
        try {
            // mark 2 marks the detail page load time, set apart from the list load time record.
            data.put("mark", 2);
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("duration ", extraPlay);
            // news must not be null; its id, display type and site are read directly.
            data.put("nid", news.newsId);
            data.put("display_type", news.displayType);
            data.put("site", news.site);
            JSONObject contentTypeJson = news.contentTypeJson();
            if (contentTypeJson != null) {
                data.put("content_type", contentTypeJson);
            }
            LogUtil.logNews("userActionDetailLoadTimePeriod, data=" + data.toString());
            report(1, "user_action_load_time_period", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-新闻阅读时长
     */
    @Override
    public void report(String feed, int column, String tag, String nId, String ext,
            long startTime, long endTime, long duration, String displayType, JSONObject contentType, String progress, String where) {
        // Reading time for a news item, with optional content type and ext and the caller's
        // progress and position strings.
        LogUtil.logNews("userActionTimePeroid.nId." + nId + ", peroid." + duration + " type:" + displayType);
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("nid", nId);
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            data.put("duration", duration);
            data.put("display_type", displayType);
            if (contentType != null) {
                data.put("content_type", contentType);
            }
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            data.put("column", column);
            data.put("progress", progress);
            data.put("where", where);
            report(1, "user_action_news_time_period", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTimePeroid.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-TTS播放时长埋点记录
     */
    @Override
    public void report(long duration,String nid,String ext,long startTime, long endTime){
        LogUtil.logNews("userTTSAudioTimePeriod.duration." + duration + ",nid." + nid + ",ext." + ext);
        JSONObject data = new JSONObject();
        try {
            data.put("duration", duration);
            data.put("nid", nid);
            // column and tag are fixed at -1 for TTS play time, which has no channel.
            data.put("column", -1);
            data.put("tag", -1);
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            if(!TextUtils.isEmpty(ext)){
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_voice_time_period", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userTTSAudioTimePeriod.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-TTS离开当前页面后继续播放埋点记录
     */
    @Override
    public void report(int column, String tag, long duration, long startTime, long endTime){
        // Time TTS kept playing after the page was left, with its start and end.
        LogUtil.logNews("userTTSAudioBackDuration.columnId." + column + ",tag." + tag + ",startTm." +
                startTime + ",endTm." + endTime + ",duration." + duration);
        JSONObject data = new JSONObject();
        try {
            data.put("duration", duration);
            data.put("column", column);
            data.put("tag", tag);
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            report(1, "user_voice_play_time_background", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userTTSAudioBackDuration.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-TTS播放过程埋点记录
     */
    @Override
    public void logTtsActiveDuration(int column, String tag, long duration, long startTime, long endTime){
        // Active TTS play time, with the same fields as the background record.
        LogUtil.logNews("userTTSAudioActiveDuration.columnId." + column + ",tag." + tag + ",start_tm." +
                startTime + ",end_tm." + endTime + ",duration." + duration);
        JSONObject data = new JSONObject();
        try {
            data.put("duration", duration);
            data.put("column", column);
            data.put("tag", tag);
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            report(1, "user_voice_play_time_active", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userTTSAudioActiveDuration.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-详情页内容点击
     */
    @Override
    public void report(News news, String feed, String showType, String tag, String extraPlay) {
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("card_show", showType);
            data.put("tag", tag);
            data.put("nid", news.newsId);
            // mark is the news type passed through mapActionCode.
            data.put("mark", mapActionCode(news.newsType));
            data.put("display_type", news.displayType);
            data.put("site", news.site);
            JSONObject contentType = news.contentTypeJson();
            if (contentType != null) {
                data.put("content_type", contentType);
            }
            if(!TextUtils.isEmpty(news.ext)) {
                JSONObject extJson = new JSONObject(news.ext);
                data.put("ext", extJson);
            }
            if(!TextUtils.isEmpty(extraPlay)) {
                data.put("cmd", extraPlay);
            }
            report(1, "user_action_detail_content_click", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionDetailContentClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-用户推送展现
     */
    @Override
    public void report(String nid, String title, int pushType) {
        // 随机5分钟
        long sTimeLag = (long) (Math.random() * 5 * 60 * 1000);
        // The record is held back by a random 0 to 5 minutes. Example: Math.random() returning 0.5
        // gives 150000 ms, so the record waits until 2.5 minutes later and defers itself every 15
        // seconds until then.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("title", title);
            data.put("push_type", pushType);
            if (pushChannelId != null) {
                data.put("push_channel_id", pushChannelId);
            }
            addDelayedLog(1, "user_push_show", data, System.currentTimeMillis() + sTimeLag);
            LogUtil.logLong("log", "userPushShow:" + data.toString() + " sTime:" + sTimeLag);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userPushShow.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-打开推送
     */
    @Override
    public void logPushOpened(String nid, String title, int pushType) {
        // 随机5分钟
        long sTimeLag = (long) (Math.random() * 5 * 60 * 1000);
        // Push opened record, held back by its own random delay of up to 5 minutes and traced
        // before it is queued.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("title", title);
            data.put("push_type", pushType);
            if (pushChannelId != null) {
                data.put("push_channel_id", pushChannelId);
            }
            LogUtil.logLong("log", "userActionOpenPush:" + data.toString() + " sTime:" + sTimeLag);
            addDelayedLog(1, "user_push_opened", data, System.currentTimeMillis() + sTimeLag);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionReceivePush.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-打开推送完成
     */
    @Override
    public void report(String nid, String title, long duration, long startTime, long endTime, int pushType) {
        // 随机5分钟
        long sTimeLag = (long) (Math.random() * 5 * 60 * 1000);
        // Push reading finished, with duration and times; it carries the same random delay as the
        // other push records.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("title", title);
            data.put("push_type", pushType);
            data.put("duration", duration);
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            if (pushChannelId != null) {
                data.put("push_channel_id", pushChannelId);
            }
            LogUtil.logLong("log", "userOpenPushDone:" + data.toString() + " sTime:" + sTimeLag);
            addDelayedLog(1, "user_push_opened_done", data, System.currentTimeMillis() + sTimeLag);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userOpenPushDone.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-上报列表点击的有效性
     */
    @Override
    public void logListClickValid() {
        // Sends an empty data object; the action name alone says a list click was valid.
        LogUtil.logNews("userActionListClickValid.");
        report(1, "user_action_list_click_valid", new JSONObject());
    }

    /**
     * 用户行为-提醒开启推送
     */
    @Override
    public void logRemindPushOpen(String op) {
        // The push reminder choice is sent as op.
        JSONObject data = new JSONObject();
        try {
            data.put("op", op);
            report(1, "user_action_remind_push_open", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionRemindPushOpen.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-活动展现
     */
    @Override
    public void report(String nid, String site, JSONObject contentType, String ext) {
        // Event show with nid, site, content type and optional ext.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("site", site);
            // A null contentType leaves the key out, since put with a null value removes the
            // mapping.
            data.put("content_type", contentType);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_time_event_show", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTimeEventShow.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-活动点击
     */
    @Override
    public void report(String feed, String nid, int mark, String displayType, String site, JSONObject contentType) {
        // Event click; mark is the caller's type passed through mapActionCode.
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("nid", nid);
            data.put("mark", mapActionCode(mark));
            data.put("display_type", displayType);
            data.put("site", site);
            data.put("content_type", contentType);
            report(1, "user_action_time_event_click", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTimeEventClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-活动关闭
     */
    @Override
    public void report(String nid, String from, String site, JSONObject contentType, String ext) {
        // Event close with where it was closed from.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("from", from);
            data.put("site", site);
            data.put("content_type", contentType);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_time_event_close", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTimeEventClose.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-未读活动点击
     */
    @Override
    public void report(String feed, int unreadCount, JSONArray realShow, boolean auto, JSONArray display) {
        // Unread event click with both the really shown and the displayed lists.
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("unread_count", unreadCount);
            data.put("real_show", realShow);
            data.put("display", display);
            // auto is sent as the string "1" or "0".
            data.put("auto", auto ? "1" : "0");
            report(1, "user_action_time_unread_event_click", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTimeUnreadEventClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-未读活动停留时长
     */
    @Override
    public void report(long duration, long stime, long etime, String status) {
        // Time spent on unread events, with the caller's status string.
        JSONObject data = new JSONObject();
        try {
            data.put("duration", duration);
            data.put("start_tm", stime);
            data.put("end_tm", etime);
            data.put("status", status);
            report(1, "user_action_time_unread_event_duration", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionTimeUnreadEventDuration.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-刷新底点击go-回顶部
     */
    @Override
    public void logFeedBottomGoto() {
        // Sends an empty data object when the feed-bottom go-to-top control is used.
        JSONObject data = new JSONObject();
        try{
            report(1, "user_action_feed_bottom_goto", data);
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionFeedBottomGoto.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-视频播放时长
     */
    @Override
    public void report(String feed, String tag, String nid, String ext, long duration,
            long startTm, long endTm, String displayType, JSONObject contentType) {
        // Video watch time with times, display type, content type and optional ext.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("duration", duration);
            data.put("start_tm", startTm);
            data.put("end_tm", endTm);
            data.put("display_type", displayType);
            data.put("content_type", contentType);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_video_time_period", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionVideoTimePeriod.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-视频自动播放
     */
    @Override
    public void report(String nid, String feed, String tag, int pos, String mark, String site,
                       long duration, long startTm, long endTm, String displayType, JSONObject contentType, String ext) {
        // Video auto play, where mark is a caller string sent as is, not passed through
        // mapActionCode.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("pos", pos);
            data.put("mark", mark);
            data.put("site", site);
            data.put("duration", duration);
            data.put("start_tm", startTm);
            data.put("end_tm", endTm);
            data.put("display_type", displayType);
            data.put("content_type", contentType);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_video_auto_play", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionVideoAutoPlay.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-emoji面板表情点击
     */
    @Override
    public void report(String nid, String site, JSONObject contentType, String ext, String isPublish) {
        // Emoji panel click; is_publish is the caller's string.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("site", site);
            data.put("content_type", contentType);
            data.put("is_publish", isPublish);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_emoji_btn_click", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionEmojiBtnClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-表情推荐发表
     */
    @Override
    public void logEmojiPublish(String nid, String site, JSONObject contentType, String ext, String cmd) {
        // Emoji recommendation publish with its command.
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("site", site);
            data.put("content_type", contentType);
            data.put("cmd", cmd);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_emoji_publish", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionEmojiPublish.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-新闻评论容器中展示评论的点击
     */
    @Override
    public void report(String nid, String site, News news) {
        // nid and site come from the arguments, while ext and content type come from news, which
        // must not be null.
        LogUtil.logNews("userActionCommentButtonClick");
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("site", site);
            if(!TextUtils.isEmpty(news.ext)) {
                JSONObject extJson = new JSONObject(news.ext);
                data.put("ext", extJson);
            }
            JSONObject contentTypeJson = news.contentTypeJson();
            if (contentTypeJson != null) {
                data.put("content_type", contentTypeJson);
            }
            report(1, "user_action_comment_btn_click", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-展示评论和GET MORE 点击
     */
    @Override
    public void logCommentGetMore(String nid, String site, News news) {
        // Same fields as the comment button click, under the get-more action.
        LogUtil.logNews("userActionCommentGetMore");
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("site", site);
            if(!TextUtils.isEmpty(news.ext)) {
                JSONObject extJson = new JSONObject(news.ext);
                data.put("ext", extJson);
            }
            JSONObject contentTypeJson = news.contentTypeJson();
            if (contentTypeJson != null) {
                data.put("content_type", contentTypeJson);
            }
            report(1, "user_action_comment_get_more", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-评论内容发送
     */
    @Override
    public void report(String nid, String site, News news, boolean isReply, String tag) {
        LogUtil.logNews("userActionCommentPublish");
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            // site is taken from news.site here; the site argument goes unread.
            data.put("site", news.site);
            if(!TextUtils.isEmpty(news.ext)) {
                JSONObject extJson = new JSONObject(news.ext);
                data.put("ext", extJson);
            }
            // reply is sent as a JSON boolean here, not as 1 or 0.
            data.put("reply", isReply);
            data.put("tag", tag);
            JSONObject contentTypeJson = news.contentTypeJson();
            if (contentTypeJson != null) {
                data.put("content_type", contentTypeJson);
            }
            report(1, "user_action_comment_publish", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-操作评论的行为
     */
    @Override
    public void report(String nid, String site, News news, String commentId, String cmd, String tag) {
        // Comment operation with the comment id and command; content type comes from news.
        LogUtil.logNews("userActionCommentOption");
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            data.put("site", site);
            JSONObject contentTypeJson = news.contentTypeJson();
            if (contentTypeJson != null) {
                data.put("content_type", contentTypeJson);
            }
            data.put("comment_id", commentId);
            data.put("cmd", cmd);
            data.put("tag", tag);
            report(1, "user_action_comment_op", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户行为-频道滑动
     */
    @Override
    public void logFeedSlide(String from, String to) {
        LogUtil.logLong(logTag, "userActionFeedSlide.from=" + from + "=to=" + to);
        // Skipped only when both ends are empty; a slide with one empty end is still sent.
        if(TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            return;
        }
        
        JSONObject data = new JSONObject();
        try {
            data.put("from", from);
            data.put("to", to);
            report(1, "user_action_feed_slide", data);
        } catch (JSONException e) {
            LogUtil.logLong(logTag, "userActionFeedSlide.exception=" + e.toString());
        }
    }

    /**
     * 用户行为-频道切换
     */
    @Override
    public void logChangeTopic(String from, String to) {
        LogUtil.logNews("userActionChangeTopic.from=" + from + "=to=" + to);
        // Same rule as the slide record: sent unless both channels are empty.
        if(TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            return;
        }
        
        JSONObject data = new JSONObject();
        try {
            data.put("from", from);
            data.put("to", to);
            report(1, "user_action_change_topic", data);
        } catch (JSONException e) {
            LogUtil.logNews("userActionChangeTopic.exception=" + e.toString());
        }
    }

    /**
     * 用户行为-频道刷新
     */
    @Override
    public void report(String feed, String tag, int column, JSONArray realList, JSONArray displayList, boolean isAuto) {
        // Skipped only when both lists are null; a single null list is left out, since put with
        // null removes the key.
        if(displayList == null && realList == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("column", column);
            data.put("real_show", realList);
            data.put("display", displayList);
            data.put("auto", isAuto ? 1 : 0);
            // For the one fixed tag value compared here, the current location name and id are
            // added from LocationController.
            if("\u672c\u5730".equals(tag)) {
                data.put("city_name", LocationController.getInstance().getLocationName());
                data.put("city_id", LocationController.getInstance().getLocationId());
            }
            report(1, "user_action_list_refresh", data);
        } catch (Exception e) {
            LogUtil.logNews("userActionListRefresh.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-频道刷新
     */
    @Override
    public void report(String feed, String tag, int column, JSONArray realList) {
        // No null check or auto flag here; a null realList only drops real_show.
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("column", column);
            data.put("real_show", realList);
            if("\u672c\u5730".equals(tag)) {
                data.put("city_name", LocationController.getInstance().getLocationName());
                data.put("city_id", LocationController.getInstance().getLocationId());
            }
            report(1, "user_action_list_refresh", data);
        } catch (Exception e) {
            LogUtil.logNews("userActionListRefresh.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-列表页翻页
     */
    @Override
    public void report(String feed, String tag, int column, JSONArray realList, JSONArray displayList) {
        // Paging needs a display list; without one nothing is sent.
        if(displayList == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("column", column);
            data.put("real_show", realList);
            data.put("display", displayList);
            if("\u672c\u5730".equals(tag)) {
                data.put("city_name", LocationController.getInstance().getLocationName());
                data.put("city_id", LocationController.getInstance().getLocationId());
            }
            report(1, "user_action_list_paging", data);
        } catch (Exception e) {
            LogUtil.logNews("userActionListPaging.exception=" + e.toString());
        }
    }

    /**
     * 用户行为-频道停留时长
     */
    @Override
    public void report(String feed, String tag, long stime, long etime, long duration) {
        // Time spent on a feed list, with start, end and duration.
        LogUtil.logLong(logTag, "userActionFeedListDuration.duration." + duration);
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("tag", tag);
            data.put("start_tm", stime);
            data.put("end_tm", etime);
            data.put("duration", duration);
            report(1, "user_action_feed_list_duration", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong(logTag, "userActionFeedListDuration.exception=" + e);
        }
    }

    /**
     * 用户行为-点击列表
     */
    @Override
    public void report(String feed, String from, String tag, int pos, int index, String nid, String extraPlay, boolean delayed) {
        // The id-only overload has no card layout, type, ext, display type, site or content type;
        // mark -1 maps to 0.
        logListClickInternal(feed, from, tag, pos, index, nid, null, -1, null, null, null, null, extraPlay, delayed);
    }

    /**
     * 用户行为-点击列表
     */
    @Override
    public void report(String feed, String from, String tag, int pos, int index, News news, String extraPlay) {
        // A null news ends the call; otherwise its fields fill every optional slot of the click
        // record.
        if(news == null) {
            return;
        }
        logListClickInternal(feed, from, tag, pos, index, news.newsId, news.layout, news.newsType, news.ext,
                news.displayType, news.site, news.contentTypeJson(), extraPlay, false);
    }

    /**
     * 用户行为-点击列表
     */
    private void logListClickInternal(String feed, String from, String tag, int pos, int index, String nid,
                                      String cardShow, int mark, String extText, String displayType, String site, JSONObject contentType, String voicePlaying, boolean delayed) {
        // Builds the list click record and adds optional fields only when non-empty (the index
        // only when non-negative).
        JSONObject data = new JSONObject();
        try {
            if(!TextUtils.isEmpty(feed)){
                data.put("feed", feed);
            }
            data.put("from", from);
            data.put("tag", tag);
            // column is filled from pos and pos from index, following the argument names as they
            // stand.
            data.put("column", pos);
            if (index >= 0) {
                data.put("pos", index);
            }
            if (!TextUtils.isEmpty(nid)) {
                data.put("nid", nid);
            }
            if (!TextUtils.isEmpty(cardShow)) {
                data.put("card_show", cardShow);
            }
            data.put("mark", mapActionCode(mark));

            if(!TextUtils.isEmpty(extText)) {
                JSONObject ext = new JSONObject(extText);
                data.put("ext", ext);
            }
            if(!TextUtils.isEmpty(displayType)) {
                data.put("display_type", displayType);
            }
            if(!TextUtils.isEmpty(site)) {
                data.put("site", site);
            }
            if(contentType != null) {
                data.put("content_type", contentType);
            }
            if(!TextUtils.isEmpty(voicePlaying)) {
                data.put("is_voice_playing", voicePlaying);
            }
            // With delayed set, the record is held back by a random 0 to 5 minutes, like the push
            // records; otherwise it is sent at once.
            if(delayed) {
                long sTimeLag = (long) (Math.random() * 5 * 60 * 1000);
                addDelayedLog(1, "user_action_list_click", data, System.currentTimeMillis() + sTimeLag);
            } else {
                report(1, "user_action_list_click", data);
            }
        } catch (JSONException e) {
            LogUtil.logNews("userActionListClick.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-冷启动日志收集
     */
    @Override
    public void report(String loc, String locName, String province, String city, String district,
                       String circle, String country, String latitude, String longitude, String coorType,
                       String wifi, boolean gpsOn, boolean pushOn) {
        JSONObject data = new JSONObject();
        try {
            // Cold start record: each location field is added only when non-empty, while gps and
            // push_status are always sent as 1 or 0.
            if(!TextUtils.isEmpty(loc)) {
                data.put("loc", loc);
            }
            if(!TextUtils.isEmpty(locName)) {
                data.put("locname", locName);
            }
            if(!TextUtils.isEmpty(province)) {
                data.put("province", province);
            }
            if(!TextUtils.isEmpty(city)) {
                data.put("city", city);
            }
            if(!TextUtils.isEmpty(district)) {
                data.put("district", district);
            }
            if(!TextUtils.isEmpty(circle)) {
                data.put("circle", circle);
            }
            if(!TextUtils.isEmpty(country)) {
                data.put("country", country);
            }
            if(!TextUtils.isEmpty(latitude)) {
                data.put("latitude", latitude);
            }
            if(!TextUtils.isEmpty(longitude)) {
                data.put("longitude", longitude);
            }
            if(!TextUtils.isEmpty(coorType)) {
                data.put("coor_type", coorType);
            }
            if(!TextUtils.isEmpty(wifi)) {
                data.put("wifi", wifi);
            }

            data.put("gps", gpsOn ? 1 : 0);
            data.put("push_status", pushOn ? 1 : 0);

            report(1, "user_action_app_start", data);
        } catch (JSONException e) {
            LogUtil.logLong(logTag, "userActionAppStart=" + e);
        }
    }

    /**
     * 用户行为-APP停留时长
     */
    @Override
    public void report(long stime, long etime, long duration) {
        // App session length with its start and end times.
        LogUtil.logLong("log", "userAppTimePeriod.peroid." + duration);
        JSONObject data = new JSONObject();
        try {
            data.put("start_tm", stime);
            data.put("end_tm", etime);
            data.put("duration", duration);
            report(1, "user_app_time_period", data);
        } catch (JSONException e) {
            LogUtil.logLong("log", "userAppTimePeriod.exception =" + e);
        }
    }

    /**
     * 用户行为-用户搜索时长
     */
    @Override
    public void logSearchDuration(long startTime, long endTime, long period) {
        // Search session length with its start and end times.
        LogUtil.logLong(logTag, "userActionSearchDuration.duration=" + period);
        JSONObject data = new JSONObject();
        try {
            data.put("start_tm", startTime);
            data.put("end_tm", endTime);
            data.put("duration", period);
            report(1, "user_action_search_duration", data);
        } catch (JSONException e) {
            LogUtil.logLong(logTag, "userActionSearchDuration.exception=" + e.toString());
        }
    }

    /**
     * 用户行为-用户搜索词
     */
    @Override
    public void logSearchQuery(String query) {
        // The search query is sent as typed.
        LogUtil.logLong(logTag, "userActionSearchQuery.word." + query);
        JSONObject data = new JSONObject();
        try {
            data.put("query", query);
            report(1, "user_action_search", data);
        } catch (JSONException e) {
            LogUtil.logLong(logTag, "userActionSearchQuery.exception=" + e.toString());
        }
    }

    /**
     * 用户行为-用户初始数据
     */
    @Override
    public void report(ArrayList<NavigateItem> items) {
        JSONArray array = null;
        try{
            LogUtil.logNews("userActionInitUserData.list." + items.toString());
            array = new JSONArray();
            // Each item becomes {type, name, cate_id}, and the array is sent as data.tag. A null
            // list throws before any record is made.
            for(int i=0; i< items.size(); i++){
                JSONObject obj = new JSONObject();
                obj.put("type", items.get(i).serType);
                obj.put("name", items.get(i).getName());
                obj.put("cate_id", items.get(i).cateId);
                array.put(obj);
            }

            JSONObject tag = new JSONObject();
            tag.put("tag", array);

            report(1, "user_action_init_user_data", tag);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionInitUserData.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-设置用户行为初始数据
     */
    @Override
    public void logSetUserData(ArrayList<NavigateItem> items) {
        JSONArray array = null;
        try{
            LogUtil.logNews("userActionSetUserData.list." + items.toString());
            array = new JSONArray();
            // Same shape as the initial data record, under the set-user-data action.
            for(int i=0; i< items.size(); i++){
                JSONObject obj = new JSONObject();
                obj.put("type", items.get(i).serType);
                obj.put("name", items.get(i).getName());
                obj.put("cate_id", items.get(i).cateId);
                array.put(obj);
            }

            JSONObject tag = new JSONObject();
            tag.put("tag", array);

            report(1, "user_action_set_user_data", tag);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSetUserData.exception = " + e.toString());
        }
    }

    /**
     * 用户位置重定位
     */
    @Override
    public void logLocReset(String loc, String locName) {
        // Location reset with the new location code and name.
        try{
            LogUtil.logNews("userActionLocReset.loc." + loc + ",locName." + locName);
            JSONObject data = new JSONObject();
            data.put("loc", loc);
            data.put("locname", locName);
            report(1, "user_action_loc_reset", data);

        }catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionLocReset.exception = " + e.toString());
        }

    }

    /**
     * 用户行为-详情页分享行为
     */
    @Override
    public void logDetailFrameShare(String tag, String nid, String site, String contentType, String ext) {
        // content_type is a plain string here, not a JSON object as in most other records.
        try{
            LogUtil.logNews("userActionDetailFrameShare.tag." + tag + ",nid." + nid + ",site." + site
                    + ",content_type." + contentType+ ",ext." + ext);
            JSONObject data = new JSONObject();
            data.put("tag", tag);
            data.put("nid", nid);
            data.put("site", site);
            data.put("content_type", contentType);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_detail_frame_share", data);
        }catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionDetailFrameShare.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-详情页更多
     */
    @Override
    public void logDetailFrameMore(String tag, String nid, String site, String contentType, String ext) {
        // Same fields as the frame share record, under the more action.
        try{
            LogUtil.logNews("userActionDetailFrameMore.tag." + tag + ",nid." + nid + ",site." + site + ",content_type." + contentType
                    + ",ext." + ext);
            JSONObject data = new JSONObject();
            data.put("tag", tag);
            data.put("nid", nid);
            data.put("site", site);
            data.put("content_type", contentType);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            report(1, "user_action_detail_frame_more", data);
        }catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionDetailFrameMore.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-详情页更多操作
     */
    @Override
    public void report(String tag, String nid, String site, String contentType, String ext, String cmd) {
        // Adds the chosen command cmd to the frame-more fields.
        try{
            LogUtil.logNews("userActionDetailFrameMoreOp.tag." + tag + ",nid." + nid + ",site." + site
                    + ",content_type." + contentType + ",ext." + ext+ ",cmd." + cmd);
            JSONObject data = new JSONObject();
            data.put("tag", tag);
            data.put("nid", nid);
            data.put("site", site);
            data.put("content_type", contentType);
            if(!TextUtils.isEmpty(ext)) {
                JSONObject extJson = new JSONObject(ext);
                data.put("ext", extJson);
            }
            data.put("cmd", cmd);
            report(1, "user_action_detail_frame_more_op", data);
        }catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionDetailFrameMoreOp.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-详情页内容详情
     */
    @Override
    public void logDetailContentDetail(News news, String feed, String cardShow, String tag, String cmd) {
        // Content detail in the detail page; mark comes from the news type through mapActionCode.
        JSONObject data = new JSONObject();
        try {
            data.put("feed", feed);
            data.put("card_show", cardShow);
            data.put("tag", tag);
            data.put("nid", news.newsId);
            data.put("mark", mapActionCode(news.newsType));
            data.put("display_type", news.displayType);
            data.put("site", news.site);
            JSONObject contentType = news.contentTypeJson();
            if (contentType != null) {
                data.put("content_type", contentType);
            }
            if(!TextUtils.isEmpty(news.ext)) {
                JSONObject extJson = new JSONObject(news.ext);
                data.put("ext", extJson);
            }
            if(!TextUtils.isEmpty(cmd)) {
                data.put("cmd", cmd);
            }
            report(1, "user_action_detail_content_detail", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionDetailContentDetail.exception = " + e.toString());
        }
    }

    /**
     * 用户行为-afd广告点击
     */
    @Override
    public void report(String feed, String from, String tag, News news, int adType, long originTime, String adLocate, String extraParam) {
        // A null news ends the call. The click is built as a single record with a nested data
        // object holding the ad fields.
        if(news == null) {
            return;
        }
        JSONObject ite = null;
        JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            if(!TextUtils.isEmpty(feed)) {
                data.put("feed", feed);
            }
            data.put("from", from);
            data.put("tag", tag);
            if(!TextUtils.isEmpty(news.newsId)) {
                data.put("nid", news.newsId);
            }
            if(!TextUtils.isEmpty(news.layout)) {
                data.put("card_show", news.layout);
            }

            ite = new JSONObject();
            ite.put("da_type", adType);
            ite.put("da_locate", adLocate);
            ite.put("origin_time", originTime);
            ite.put("extra_param", extraParam);

            // Ad type, location, origin time and extra parameter sit in a nested data object
            // inside the record's own data.
            data.put("data", ite);
            array.put(data);

            LogUtil.logLong("TMS====", "userActionAfdAdClick, news=" + news.title + ", nid=" + news.newsId + ", data=" + array.toString());
            // Wrapped in a one-element array and sent through addBatchLog, under the same action
            // as the ordinary ad click.
            addBatchLog(1, "user_action_ad_click", array);
        } catch (JSONException e) {
            LogUtil.logNews("userActionAfdAdClick.exception = " + e.toString());
        }

    }

    /**
     * 用户行为-afd广告曝光
     */
    @Override
    public void logAfdAdShow(String feed, String from, String tag, News news, int adType, long originTime, String adLocate, String extraParam) {
        // Same build as the ad click above, sent as a one-element batch under user_action_ad_show.
        if(news == null) {
            return;
        }
        JSONObject ite = null;
        JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            if(!TextUtils.isEmpty(feed)) {
                data.put("feed", feed);
            }
            data.put("from", from);
            data.put("tag", tag);
            if(!TextUtils.isEmpty(news.newsId)) {
                data.put("nid", news.newsId);
            }
            if(!TextUtils.isEmpty(news.layout)) {
                data.put("card_show", news.layout);
            }

            ite = new JSONObject();
            ite.put("da_type", adType);
            ite.put("da_locate", adLocate);
            ite.put("origin_time", originTime);
            ite.put("extra_param", extraParam);

            data.put("data", ite);
            array.put(data);

            LogUtil.logLong("TMS====", "userActionAfdAdShow, news=" + news.title + ", nid=" + news.newsId + ", data=" + array.toString());
            // The batch path sends the record's data as an array, just like the click.
            addBatchLog(1, "user_action_ad_show", array);
        } catch (JSONException e) {
            LogUtil.logNews("userActionAfdAdShow.exception = " + e.toString());
        }

    }

    /**
     * 语音恢复播放
     */
    @Override
    public void logVoicePlayRecover(String triggerWay, String playDialog) {
        // Voice play recover with the trigger and dialog values as given.
        JSONObject data = new JSONObject();
        try{
            data.put("trigger_way", triggerWay);
            data.put("play_dialog", playDialog);
            report(1, "user_voice_play_recover", data);
        }catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void logPersonalCenterClick(String cmd) {
        // Personal center click with its command string.
        LogUtil.logNews("userClickPersonalCenter.cmd." + cmd);
        try {
            JSONObject data = new JSONObject();
            data.put("cmd", cmd);
            report(1, "user_action_personal_center", data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userClickPersonalCenter.exception = " + e.toString());
        }
    }

    /**
     * 将新闻类型映射为上报的mark值，大于等于100的原样返回
     */
    public int mapActionCode(int oriType){
        // Below 100, 29 maps to 1, 30 to 2, 26 and 27 stay as they are, and anything else,
        // including -1 from the id-only list click, becomes 0. Example: 29 gives 1, 150 gives 150
        // and 5 gives 0.
        int result = 0;
        if(oriType >= 100) {
            result = oriType;
        } else {
            switch (oriType) {
                case 29:
                    result = 1;
                    break;
                case 30:
                    result = 2;
                    break;
                case 26:
                    result = 26;
                    break;
                case 27:
                    result = 27;
                    break;
            }
        }
        return result;
    }
}
