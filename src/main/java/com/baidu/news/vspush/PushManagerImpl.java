/*
 * Implements the push manager by queueing requests on the shared request manager, each with a pair
 * of listener objects that report back through the caller's callback and read the news cache and
 * topic cache through their outer reference. Those stores are wired by init, which runs only while
 * the static counter is zero. Release resets that counter. Topic news comes from the cache on a
 * new thread (fetchTopic) or from the server, as a first page (loadTopicNews) or from the topic's
 * stored cursor (refreshTopic).
 */
package com.baidu.news.vspush;

import android.content.Context;

import com.baidu.news.RequestManager;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.net.ErrorHandler;
import com.baidu.news.net.ResponseHandler;
import com.baidu.news.af.api.PushListRequest;
import com.baidu.news.af.api.SetPushRequest;
import com.baidu.news.net.api.TokenUploadRequest;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class PushManagerImpl implements PushManager {
    StringCache topicCache = null;

    CacheStore newsCache;
    
    private Context context;

    private PushManagerImpl instance;

    /**
     * Counts constructions across all objects of this class; only a construction that sees zero
     * runs init, so an object built while the count is above zero leaves its caches and
     * preferences unset.
     */
    private static volatile int instanceCount = 0;

    private PrefStore preferences;
    
    PushManagerImpl(Context context) {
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
        newsCache = CacheStore.getInstance(this.context);
        preferences = PrefStoreProvider.getPrefStore();
        topicCache = CacheProvider.getStringCache();
        onInitialized();
    }
    
    /**
     * Hook for extra initialization; currently empty.
     */
    private void onInitialized() {
    }

    /**
     * The method to release internal resources.
     */
    @Override
    public void release() {
        // Zeroing the count makes the next construction run init again; the fields of this object
        // are left as they are.
        instanceCount = 0;
        instance = null;
    }
    
    @Override
    public void registerPushListener(final ServiceCallback callback) {
        // Both handlers get the same callback: the response handler reports the server status, and
        // the error handler reports network failures with code 0.
        SetPushRequest request = new SetPushRequest(createRegisterResponseHandler(callback),
                createRegisterErrorHandler(callback));
        RequestManager.getInstance().addRequest(request);
    }

    private ResponseHandler createRegisterResponseHandler(ServiceCallback callback) {
        return new TopicResponseCallback(this, callback);
    }

    private ErrorHandler createRegisterErrorHandler(ServiceCallback callback) {
        return new TopicErrorCallback(this, callback);
    }

    @Override
    public boolean uploadToken(final String token, final NewsLoadCallback callback) {
        // An empty token queues nothing and returns false, so callers can tell that no request was
        // sent.
        if (AppUtils.isEmpty(token)) {
            return false;
        }

        ResponseHandler handler = createTokenResponseHandler(callback, token);
        ErrorHandler errorHandler = createTokenErrorHandler(callback, token);
        TokenUploadRequest request = new TokenUploadRequest(token, handler,
                errorHandler);
        // The handlers are built before the request that takes them, so each gets its link back to
        // the request afterwards.
        handler.setRequest(request);
        errorHandler.setRequest(request);
        RequestManager.getInstance().addRequest(request);
        return true;
    }

    private ResponseHandler createTokenResponseHandler(NewsLoadCallback callback, String token) {
        return new TokenResponseCallback(this, callback, token);
    }

    private ErrorHandler createTokenErrorHandler(NewsLoadCallback callback, String token) {
        return new TokenErrorCallback(this, callback, token);
    }

    @Override
    public ArrayList<News> getCachedNews() {
        return newsCache.getPushNewsList();
    }

    @Override
    public void clearNews() {
        newsCache.clearPushNewsList();
    }
    
    @Override
    public void setHasNewPush(boolean isHasNewPush) {
        onInitialized();
        // Stored under hasNewPush and committed immediately, so later reads of the store see the
        // new value.
        preferences.putBoolean("hasNewPush", isHasNewPush);
        preferences.commit();
        onInitialized();
    }

    @Override
    public void fetchTopic(NewsCallback callback, MessageTopic messageTopic) {
        // Each call starts its own thread, so the cache read and parse stay off the caller's
        // thread, and the callback runs on that worker thread.
        Thread pushTopicThread = new Thread(new TopicLoadTask(this, messageTopic, callback));
        pushTopicThread.start();
    }

    @Override
    public boolean loadTopicNews(final NewsCallback callback, final MessageTopic topic) {
        ResponseHandler handler = createTopicResponseHandler(topic, callback);
        ErrorHandler errorHandler = createTopicErrorHandler(topic, callback);

        // For the first page the cursor argument is the fixed string "0", where refreshTopic
        // passes the topic's timestamp; the error handler does not receive the topic.
        PushListRequest request = new PushListRequest(20,
                "0", 0, true,
                handler, errorHandler);
        handler.setRequest(request);
        errorHandler.setRequest(request);
        RequestManager.getInstance().addRequest(request);
        return true;
    }

    private ResponseHandler createTopicResponseHandler(MessageTopic topic,
            final NewsCallback callback) {
        return new TopicResponseListener(this, callback, topic);
    }

    private ErrorHandler createTopicErrorHandler(MessageTopic topic, final NewsCallback callback) {
        return new TopicErrorListener(this, callback);
    }

    @Override
    public boolean refreshTopic(final NewsCallback callback, MessageTopic topic) {
        ResponseHandler handler = createMoreTopicResponseHandler(topic, callback);
        ErrorHandler errorHandler = createMoreTopicErrorHandler(topic, callback);
        // Continues from topic.timestamp, which TopicLoadTask sets from the cached feed's cursor,
        // so the request sends whatever that field holds at call time.
        PushListRequest request = new PushListRequest(20,
                topic.timestamp, 0, true, handler,
                errorHandler);
        handler.setRequest(request);
        errorHandler.setRequest(request);
        RequestManager.getInstance().addRequest(request);
        return true;
    }

    private ResponseHandler createMoreTopicResponseHandler(MessageTopic topic, final NewsCallback callback) {
        return new MoreTopicResponseListener(this
                , callback, topic);
    }

    private ErrorHandler createMoreTopicErrorHandler(MessageTopic topic, final NewsCallback callback) {
        return new MoreTopicErrorListener(this, callback);
    }
    
}
