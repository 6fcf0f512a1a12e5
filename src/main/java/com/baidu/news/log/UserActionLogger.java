/*
 * Records user actions and delivers them either by uploading them at once or through daily offline
 * files. logAction hands type 1 records to the log thread as an InstantLogTask. Any other type is
 * built into a JSON record (tm, act, type, data) and appended as one line to the current day's
 * file. Every upload task goes through addTask, which keeps it in mTasks and recreates the
 * single-thread executor if shutDown stopped it. Failed tasks come back through retryTask, which
 * counts failures per task object and reschedules them with a growing delay. The typed log methods
 * only package their arguments with json and forward them to logAction.
 */
package com.baidu.news.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records what the user does. Actions of type 1 are uploaded at once (InstantLogTask); the others
 * are appended to a file of the offline log folder, whose files are uploaded on the next scan
 * (OfflineLogScanTask, OfflineLogTask). A failed upload is tried again later, up to MAX_TRIES
 * times; an instant action that still fails goes to the offline file.
 */
class UserActionLogger implements ReadRecordStore {
    /**
     * This is the only type value that logAction uploads at once; every other value, including the
     * 0 used by the untyped methods, goes to the offline file.
     */
    static final int TYPE_INSTANT = 1;
    /**
     * With 3, a task is rescheduled after its first and second failure and dropped on the third.
     */
    static final int MAX_TRIES = 3;
    /**
     * retryTask multiplies this by the failure count, so the waits are 30 s and then 60 s.
     */
    static final long RETRY_DELAY_MS = 30 * 1000L;

    final Context mContext;
    final PrefStore mSettings;
    /**
     * Filled in the constructor with os, OS version, model and package name; no other method of
     * this class changes it.
     */
    final JSONObject mHead = new JSONObject();
    /**
     * Holds each task given to addTask once. It is also the lock that guards executor and tries,
     * so shutDown, addTask and retryTask never see them half-updated.
     */
    final List<Runnable> mTasks = new ArrayList<Runnable>();

    /**
     * Failure count per task object. An entry exists only from a task's first failure until the
     * retry that drops it.
     */
    private final Map<Runnable, Integer> tries = new HashMap<Runnable, Integer>();
    /**
     * Null until the first addTask; replaced by a new executor whenever the old one has been shut
     * down.
     */
    private ExecutorService executor;
    /**
     * Guarded by this, not mTasks. It is created on the first retry and again after release has
     * stopped it.
     */
    private ScheduledExecutorService retryTimer;
    /**
     * Cleared by closeLogs; no method of this class sets it back to true.
     */
    private boolean enabled = true;

    UserActionLogger(Context context) {
        // The application context is preferred when there is one, because the logger keeps it for
        // its whole life.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSettings = PrefStoreProvider.getPrefStore();
        // put catches JSONException, so a value it rejects leaves that key out and does not stop
        // construction.
        put(mHead, "os", "android");
        put(mHead, "osv", Build.VERSION.RELEASE);
        put(mHead, "model", Build.MODEL);
        put(mHead, "pkg", mContext.getPackageName());
    }

    /**
     * Runs the task on the log threads; they are started again after shutDown.
     */
    void addTask(Runnable task) {
        synchronized (mTasks) {
            // A task object that is submitted again keeps a single entry in the list but is still
            // executed again below.
            if (!mTasks.contains(task)) {
                mTasks.add(task);
            }
            // A shut-down executor rejects new work, so a fresh single-thread one is made. Tasks
            // already queued on the old one still run to completion.
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor(new LogThreadFactory(this));
            }
            executor.execute(task);
        }
    }

    /**
     * The server answers {"errno":0} when it kept the log.
     */
    boolean isUploadSuccess(String content) {
        try {
            // A missing errno reads as -1, so it fails. Null or non-JSON content fails too. For
            // example, {"errno":1} gives false.
            return content != null && new JSONObject(content).optInt("errno", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    void onLogUploaded(String content) {
        // Only the time in milliseconds is stored and committed; the content argument is not used.
        mSettings.putLong("last_log_upload", System.currentTimeMillis());
        mSettings.commit();
    }

    /**
     * A task that failed MAX_TRIES times is dropped; an instant action then goes to the offline
     * file so that it is not lost.
     */
    void retryTask(Runnable task, Exception e) {
        LogUtil.logWarnWithThrowable("UserActionLogger", "log upload failed", e);
        int count;
        synchronized (mTasks) {
            // A first failure finds no entry, so count is 1 and the retry waits 30 s. The second
            // gives 2 and waits 60 s. The third gives 3, which reaches MAX_TRIES, so the entry and
            // the task are removed.
            Integer done = tries.get(task);
            count = done == null ? 1 : done + 1;
            if (count >= MAX_TRIES) {
                tries.remove(task);
                mTasks.remove(task);
            } else {
                tries.put(task, count);
            }
        }
        // The decision is repeated outside the mTasks lock from the local count. appendOffline and
        // the timer then lock only this.
        if (count >= MAX_TRIES) {
            if (task instanceof InstantLogTask) {
                // Only instant records are saved to the offline file; any other task is simply
                // dropped after its last try.
                appendOffline(((InstantLogTask) task).getRecord());
            }
            return;
        }
        synchronized (this) {
            if (retryTimer == null || retryTimer.isShutdown()) {
                retryTimer = Executors.newSingleThreadScheduledExecutor(new LogThreadFactory(this));
            }
            // The delay is RETRY_DELAY_MS times the failure count. The task runs again later
            // through a TaskWrapper that holds this logger.
            retryTimer.schedule(new TaskWrapper(this, task), RETRY_DELAY_MS * count, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Called when the last pending upload is done; the threads end until the next task.
     */
    void shutDown() {
        synchronized (mTasks) {
            if (executor != null) {
                // shutdown() lets queued tasks finish but rejects new ones, and the next addTask
                // builds a new executor.
                executor.shutdown();
            }
        }
    }

    @Override
    public void flushLogs() {
        // The scan is queued on the log thread like any upload task, so it runs after the work
        // already queued there.
        addTask(new OfflineLogScanTask(this));
    }

    @Override
    public void logAction(int type, String action, JSONObject data) {
        // Once closeLogs has run, every record is dropped here, both instant and offline.
        if (!enabled) {
            return;
        }
        if (type == TYPE_INSTANT) {
            // The record for an instant action is built by InstantLogTask, not here.
            addTask(new InstantLogTask(this, type, action, data));
        } else {
            // Field order in the offline line: tm (milliseconds as a string), act (the action
            // name), type, then data.
            JSONObject record = new JSONObject();
            put(record, "tm", String.valueOf(System.currentTimeMillis()));
            put(record, "act", action);
            put(record, "type", type);
            put(record, "data", data);
            appendOffline(record);
        }
    }

    @Override
    public void addLogFiles(ArrayList<String> paths) {
        if (paths == null) {
            return;
        }
        // Each path becomes its own upload task. A null list is ignored and an empty one adds
        // nothing.
        for (String path : paths) {
            addTask(new OfflineLogTask(this, path));
        }
    }

    /**
     * Uploads the offline files from a thread of its own.
     */
    @Override
    public void sendLogs() {
        // This runs on a new LogThread rather than on the executor, so it is not queued behind the
        // tasks in mTasks.
        new LogThread(this).start();
    }

    /**
     * Stops recording; actions logged afterwards are dropped.
     */
    @Override
    public void closeLogs() {
        enabled = false;
    }

    @Override
    public void release() {
        // Queued uploads are allowed to finish, but the retry timer is stopped at once, so any
        // scheduled retry is cancelled.
        shutDown();
        synchronized (this) {
            if (retryTimer != null) {
                retryTimer.shutdownNow();
            }
        }
    }

    static File offlineFolder() {
        // A fixed folder under the root of external storage; appendOffline creates it when it is
        // missing.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/news/log/");
    }

    /**
     * One JSON record a line, in one file a day.
     */
    synchronized void appendOffline(JSONObject record) {
        // When external storage is not mounted, the record is dropped without any log message.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File folder = offlineFolder();
        // exists is checked first because mkdirs returns false for a folder that is already there,
        // which is not a failure.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        // One file per local day, named action_yyyyMMdd.log, so every record written on the same
        // day goes into the same file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // The second argument opens the file in append mode, so each call adds to the day's
            // file instead of replacing it.
            writer = new FileWriter(new File(folder, "action_" + day + ".log"), true);
            writer.write(record.toString());
            // The newline ends each record, so every line of the file holds exactly one JSON
            // object.
            writer.write('\n');
        } catch (IOException e) {
            LogUtil.logWarnWithThrowable("UserActionLogger", "offline log not written", e);
        } finally {
            if (writer != null) {
                try {
                    // A failure on close is ignored; any write error has already been logged
                    // above.
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject data = new JSONObject();
        // Arguments are read as key and value pairs. i + 1 < length skips a lone trailing key, so
        // ("name","a","count") stores only name. A key that is not a String throws
        // ClassCastException.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(data, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    static JSONArray newsIds(List<News> newsList) {
        if (newsList == null) {
            // A null list gives null, and put with a null value leaves the newsList key out of the
            // record.
            return null;
        }
        JSONArray ids = new JSONArray();
        for (News news : newsList) {
            // Ids are added in list order, one per news item.
            ids.put(news.newsId);
        }
        return ids;
    }

    private static void put(JSONObject data, String key, Object value) {
        try {
            // Collections, such as the ArrayList arguments of logCachedNews, are wrapped in a
            // JSONArray; other values go in as they are.
            data.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        } catch (JSONException e) {
            // Only the rejected key is lost; the rest of the record is still built and logged.
            LogUtil.logError("UserActionLogger", "bad log value for " + key);
        }
    }

    @Override
    public void logCount(int type, String name, int count) {
        // Every typed method below has this shape: the action name is the method name, and the
        // arguments become the data object under the same names.
        logAction(type, "logCount", json("name", name, "count", count));
    }

    @Override
    public void logCountRange(int type, String name, int first, int second) {
        logAction(type, "logCountRange", json("name", name, "first", first, "second", second));
    }

    @Override
    public void logPair(int type, String name, String value) {
        logAction(type, "logPair", json("name", name, "value", value));
    }

    @Override
    public void logSearch(int requestType, String search, String channelId, int newsType) {
        logAction(requestType, "logSearch", json("search", search, "channelId", channelId, "newsType", newsType));
    }

    @Override
    public void logPosition(int type, String channelId, String nid, int position, int count) {
        logAction(type, "logPosition", json("channelId", channelId, "nid", nid, "position", position, "count", count));
    }

    @Override
    public void logItem(int type, String channelId, String nid, String item) {
        logAction(type, "logItem", json("channelId", channelId, "nid", nid, "item", item));
    }

    @Override
    public void logItemType(int type, String channelId, String nid, String item, int newsType) {
        logAction(type, "logItemType", json("channelId", channelId, "nid", nid, "item", item, "newsType", newsType));
    }

    @Override
    public void logItemPosition(int type, String channelId, String nid, String item, int position, int count) {
        logAction(type, "logItemPosition", json("channelId", channelId, "nid", nid, "item", item, "position", position, "count", count));
    }

    @Override
    public void logItemTime(int type, String channelId, String nid, String item, long time) {
        logAction(type, "logItemTime", json("channelId", channelId, "nid", nid, "item", item, "time", time));
    }

    @Override
    public void logDetail(int type, String channelId, String nid, String url, String item, int position, int count) {
        logAction(type, "logDetail", json("channelId", channelId, "nid", nid, "url", url, "item", item, "position", position, "count", count));
    }

    @Override
    public void logResult(int type, String channelId, String nid, String item, boolean success, String result) {
        logAction(type, "logResult", json("channelId", channelId, "nid", nid, "item", item, "success", success, "result", result));
    }

    @Override
    public void logResultInfo(int type, String channelId, String nid, String item, boolean success, String result, String info) {
        logAction(type, "logResultInfo", json("channelId", channelId, "nid", nid, "item", item, "success", success, "result", result, "info", info));
    }

    @Override
    public void logCacheState(int type, String channelId, String name, boolean isCache) {
        logAction(type, "logCacheState", json("channelId", channelId, "name", name, "isCache", isCache));
    }

    @Override
    public void logCachedNews(int requestType, String type, ArrayList<String> cachedNids, ArrayList<Integer> lpNids, ArrayList<Integer> mpNids) {
        // The three lists become JSON arrays through put; a null list leaves its key out.
        logAction(requestType, "logCachedNews", json("type", type, "cachedNids", cachedNids, "lpNids", lpNids, "mpNids", mpNids));
    }

    @Override
    public void logChannelNews(int requestType, String type, ArrayList<String> cachedNids, ArrayList<String> finalChannelIds, ArrayList<Integer> lpNewsCount, ArrayList<Integer> mpNewsCount) {
        logAction(requestType, "logChannelNews", json("type", type, "cachedNids", cachedNids, "finalChannelIds", finalChannelIds, "lpNewsCount", lpNewsCount, "mpNewsCount", mpNewsCount));
    }

    @Override
    public void logChannelNewsMix(int requestType, String type, ArrayList<String> cachedNids, ArrayList<String> finalChannelIds, ArrayList<Integer> lpNewsCount, ArrayList<Integer> mpNewsCount, boolean isMix) {
        logAction(requestType, "logChannelNewsMix", json("type", type, "cachedNids", cachedNids, "finalChannelIds", finalChannelIds, "lpNewsCount", lpNewsCount, "mpNewsCount", mpNewsCount, "isMix", isMix));
    }

    @Override
    public void logRecommendNews(int requestType, String type, ArrayList<String> lpList, ArrayList<Integer> fpNidList, ArrayList<Integer> lpNidList, boolean isRecommend) {
        logAction(requestType, "logRecommendNews", json("type", type, "lpList", lpList, "fpNidList", fpNidList, "lpNidList", lpNidList, "isRecommend", isRecommend));
    }

    @Override
    public void logSubscribeRequest(int requestType, String type, boolean isCache, String subscribeNames) {
        logAction(requestType, "logSubscribeRequest", json("type", type, "isCache", isCache, "subscribeNames", subscribeNames));
    }

    @Override
    public void logIds(int type, ArrayList<String> ids) {
        logAction(type, "logIds", json("ids", ids));
    }

    @Override
    public void logNewsId(long newsId) {
        // Methods without a type argument pass 0, so their records always go to the offline file.
        logAction(0, "logNewsId", json("newsId", newsId));
    }

    @Override
    public void logEvent(String value) {
        logAction(0, "logEvent", json("value", value));
    }

    @Override
    public void logNetworkReason(String networkType, String reason) {
        logAction(0, "logNetworkReason", json("networkType", networkType, "reason", reason));
    }

    @Override
    public void logRange(String channelId, String first, String last) {
        logAction(0, "logRange", json("channelId", channelId, "first", first, "last", last));
    }

    @Override
    public void logLink(String nid, String url, String source, String channelId) {
        logAction(0, "logLink", json("nid", nid, "url", url, "source", source, "channelId", channelId));
    }

    @Override
    public void logClick(String channelId, String nid, String url, String pType, int click) {
        logAction(0, "logClick", json("channelId", channelId, "nid", nid, "url", url, "pType", pType, "click", click));
    }

    @Override
    public void logShareState(String shareState, String nid, String item, String key, String channelId) {
        logAction(0, "logShareState", json("shareState", shareState, "nid", nid, "item", item, "key", key, "channelId", channelId));
    }

    @Override
    public void logAppState(String pushOrigin, String displayDays, String appBackground, String isRoot, String networkType, String nid, String item, String versionName, String redPoint, String isMy, String selectType) {
        logAction(0, "logAppState", json("pushOrigin", pushOrigin, "displayDays", displayDays, "appBackground", appBackground, "isRoot", isRoot, "networkType", networkType, "nid", nid, "item", item, "versionName", versionName, "redPoint", redPoint, "isMy", isMy, "selectType", selectType));
    }

    @Override
    public void logNewsList(ArrayList<News> newsList, int requestType, String networkType) {
        // newsIds reduces the news to their ids; a null list drops the newsList key.
        logAction(0, "logNewsList", json("newsList", newsIds(newsList), "requestType", requestType, "networkType", networkType));
    }

    @Override
    public void logNewsListMix(ArrayList<News> newsList, int requestType, String networkType, boolean isMix) {
        logAction(0, "logNewsListMix", json("newsList", newsIds(newsList), "requestType", requestType, "networkType", networkType, "isMix", isMix));
    }

    @Override
    public void logSwitch(boolean on) {
        logAction(0, "logSwitch", json("on", on));
    }

    @Override
    public void prepareLogs(boolean hasData, String appendLog) {
        logAction(0, "prepareLogs", json("hasData", hasData, "appendLog", appendLog));
    }

    @Override
    public void logSubscribe(int requestType, String channelId, String subscribeNames) {
        logAction(requestType, "logSubscribe", json("channelId", channelId, "subscribeNames", subscribeNames));
    }

    @Override
    public void logItemChannel(int type, String nid, String item, String channelId) {
        logAction(type, "logItemChannel", json("nid", nid, "item", item, "channelId", channelId));
    }

    @Override
    public void logItemIndex(int type, String channelId, String nid, String item, int index) {
        logAction(type, "logItemIndex", json("channelId", channelId, "nid", nid, "item", item, "index", index));
    }

    @Override
    public void logReadNewsId(long newsId) {
        logAction(0, "logReadNewsId", json("newsId", newsId));
    }

    @Override
    public void logMessage(String value) {
        logAction(0, "logMessage", json("value", value));
    }

    @Override
    public void logNetworkError(String networkType, String reason) {
        logAction(0, "logNetworkError", json("networkType", networkType, "reason", reason));
    }

    @Override
    public void logChannelBounds(String channelId, String first, String last) {
        logAction(0, "logChannelBounds", json("channelId", channelId, "first", first, "last", last));
    }

    @Override
    public void logInput(String type, String channelId, String nid, String index, String inputBox) {
        logAction(0, "logInput", json("type", type, "channelId", channelId, "nid", nid, "index", index, "inputBox", inputBox));
    }

    @Override
    public void logStatus(boolean on) {
        logAction(0, "logStatus", json("on", on));
    }

    @Override
    public void logNid(int type, String nid, String item) {
        logAction(type, "logNid", json("nid", nid, "item", item));
    }

    @Override
    public void logInfo(int type, String nid, String item, String value) {
        logAction(type, "logInfo", json("nid", nid, "item", item, "value", value));
    }

    @Override
    public void addPushRecord(String target, String message, String userId) {
        // This is the only fixed-type method that passes type 1, so push records are uploaded at
        // once and saved offline only after MAX_TRIES failures.
        logAction(1, "addPushRecord", json("target", target, "message", message, "userId", userId));
    }

    @Override
    public void logSecurityId(long securityId) {
        logAction(0, "logSecurityId", json("securityId", securityId));
    }

    @Override
    public void logText(String value) {
        logAction(0, "logText", json("value", value));
    }

    @Override
    public void logKeyValue(String key, String value) {
        logAction(0, "logKeyValue", json("key", key, "value", value));
    }

    @Override
    public void logChannelNid(String channelId, String nid, String type) {
        logAction(0, "logChannelNid", json("channelId", channelId, "nid", nid, "type", type));
    }

    @Override
    public void logCategory(String id, String type, String position, String category, String newsId) {
        logAction(0, "logCategory", json("id", id, "type", type, "position", position, "category", category, "newsId", newsId));
    }

    @Override
    public void prepareUpload(boolean hasData) {
        logAction(0, "prepareUpload", json("hasData", hasData));
    }

    @Override
    public void logSubscribeCount(int subscribeCount, String subscribeNames, String cacheType) {
        logAction(0, "logSubscribeCount", json("subscribeCount", subscribeCount, "subscribeNames", subscribeNames, "cacheType", cacheType));
    }

    @Override
    public void logNameValue(String name, String value) {
        logAction(0, "logNameValue", json("name", name, "value", value));
    }

    @Override
    public void logNetwork(String netWorkType, String latestTime, String newsCount) {
        logAction(0, "logNetwork", json("netWorkType", netWorkType, "latestTime", latestTime, "newsCount", newsCount));
    }

    @Override
    public void logCategoryItem(String id, String type, String item, String category, String channelId) {
        logAction(0, "logCategoryItem", json("id", id, "type", type, "item", item, "category", category, "channelId", channelId));
    }

    @Override
    public void logMode(boolean on) {
        logAction(0, "logMode", json("on", on));
    }

    @Override
    public void logCachedSubscribe(int subscribeCount, String subscribeNames, String cacheType) {
        // This follows the same shape as logSubscribeCount but uses its own action name.
        logAction(0, "logCachedSubscribe", json("subscribeCount", subscribeCount, "subscribeNames", subscribeNames, "cacheType", cacheType));
    }

    @Override
    public void logPhone(boolean hasPhone) {
        logAction(0, "logPhone", json("hasPhone", hasPhone));
    }

    @Override
    public void logObtain(int obtainNum, String subscribeNames, String pType) {
        // The last of the untyped methods: type 0, written to the day's offline file.
        logAction(0, "logObtain", json("obtainNum", obtainNum, "subscribeNames", subscribeNames, "pType", pType));
    }
}
