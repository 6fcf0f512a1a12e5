/*
 * Push-news data access. fetchPushNews requests push news by nid, loadLatestPushList and
 * loadMorePushList page through the push list, and startTopicLoad runs a cached-news loader on a
 * new thread. Network calls go out through NewsHttpUtils as GET requests tagged "tag_push" and
 * return at once. Their responses are handled by callback objects built here, each holding this
 * manager and the caller's listener. Pushed news lives in the shared CacheStore, and the
 * has-new-push flag is kept in the PrefStore. The stores are wired only when the static
 * instanceCount is zero.
 */
package com.baidu.news.vspush;

import android.content.Context;

import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NidParams;
import com.baidu.news.af.api.PageParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 推送新闻管理类，负责推送新闻的拉取、推送列表的刷新与翻页，以及推送新闻缓存.
 */
public class PushTopicManagerImpl extends ApiBase implements PushTopicManager {

    /**
     * 新闻列表缓存
     */
    CacheStore newsCache;

    /**
     * 用来记录推送统计数据的存储
     */
    StringCache pushStats = null;

    /**
     * 用来记录推送相关信息
     */
    private PrefStore pushPrefs;

    /**
     * 所有类里面的互斥锁
     */
    Lock lock = new ReentrantLock(true);

    /**
     * 实例数目
     */
    private static volatile int instanceCount = 0;

    /**
     * 推送主题管理类
     */
    private PushTopicManagerImpl instance;

    /**
     * 上下文
     */
    private Context context;

    /**
     * constructor for non-singleton instance.
     * 
     * @param context
     *            Context
     */
    PushTopicManagerImpl(Context context) {
        super();
        this.context = context;
        synchronized (this) {
            if (this.instance == null) {
                this.instance = this;
            }
        }

        // Only the first object after startup or after release() fetches the cache, preference and
        // stats stores.
        if (instanceCount == 0) {
            initDependencies();
        }

        instanceCount++;
    }

    /**
     * 初始化封装类之间的依赖的类
     */
    private void initDependencies() {

        // NewsCache 和 state
        newsCache = CacheStore.getInstance(context);
        // Process-wide stores taken from their providers; setHasNewPush writes through pushPrefs.
        pushPrefs = PrefStoreProvider.getPrefStore();

        pushStats = CacheProvider.getStringCache();

        syncState();
    }

    @Override
    public void release() {
        // for singleton instance
        instanceCount = 0;
        // Resetting the static count makes a later construction run initDependencies again. The
        // factory's cached reference is not touched here.
        instance = null;
    }

    /**
     * 实现fetchPushNews
     *
     * @param nid String
     * @param pushResultListener PushResultListener
     * @param type int
     * @return true
     */
    @Override
    public boolean fetchPushNews(String nid,
            PushResultListener pushResultListener, int type) {

        // An empty nid returns false before any request is built; AppUtils.isEmpty decides what
        // counts as empty.
        if (AppUtils.isEmpty(nid)) {
            return false;
        }
        final NidParams nidParams = new NidParams(nid);
        final String resource;
        // type 0 uses the "getpushnews" endpoint and any other value "getsinglepush"; both sit
        // under the same API base URL.
        if (type == 0) {
            resource = UrlConstants.getApiBaseUrl() + "getpushnews";
        } else {
            resource = UrlConstants.getApiBaseUrl() + "getsinglepush";
        }
        // The nid travels as query parameters, and the request shares the "tag_push" tag with the
        // list requests. Returning true only means the request was issued; the response is handled
        // by PushRequestCallback, which holds the listener.
        NewsHttpUtils.get(loadValue(resource))
        .setUrlParams(new HttpParams(nidParams.getQuery()))
        .tag("tag_push").build()
        .execute(createPushCallback(nidParams, resource, pushResultListener, nid));
        return true;
    }

    /**
     * 创建Push请求回调
     * @param requestInfo 请求信息
     * @param url  请求url
     * @param listener callback
     * @param nid nid
     * @return HttpCallback
     */
    private HttpCallback createPushCallback(RequestParams requestInfo,
            String url, PushResultListener listener, String nid) {
        // The callback receives this manager, the listener, the nid, the URL and the request
        // parameters.
        return new PushRequestCallback(this, listener, nid, url, requestInfo);
    }

    /**
     * 实现getPushNews
     *
     * @return newsCache.getPushNewsList()
     */
    @Override
    public ArrayList<News> getPushNews() {
        // Reads straight from CacheStore and returns whatever it holds at call time.
        return newsCache.getPushNewsList();
    }

    /**
     * clear push news.
     */

    @Override
    public void clearNewPush() {
        newsCache.clearPushNewsList();
    }

    /**
     * 保存是否有新推送.
     * 
     * @param hasPush
     *            是否有新推送
     */
    @Override
    public void setHasNewPush(boolean hasPush) {

        syncState();

        // Stored under "hasNewPush" and committed before the method returns.
        pushPrefs.putBoolean("hasNewPush", hasPush);
        pushPrefs.commit();

        syncState();
    }

    /**
     * 实现startTopicLoad
     *
     * @param topicCallback NewsListCallback
     * @param messageTopic MessageTopic
     */
    @Override
    public void startTopicLoad(NewsListCallback topicCallback,
            MessageTopic messageTopic) {
        // Each call starts a separate thread running CachedNewsLoader and returns at once; results
        // reach topicCallback through that loader.
        Thread loadThread = new Thread(new CachedNewsLoader(this,
                messageTopic, topicCallback));
        loadThread.start();
    }

    /**
     * tag pull to refresh
     *
     * @param topicCallback
     *            the news list callback
     * @param messageTopic
     *            the topic
     * @return true if refresh start success, false otherwise
     */
    @Override
	public boolean loadLatestPushList(NewsListCallback topicCallback,
            MessageTopic messageTopic) {
		// Refresh request. The second argument is the literal "0" where loadMorePushList passes
		// messageTopic.timestamp; the other three arguments are the same in both.
		final PageParams pageParams = new PageParams(
                20,
                "0",
                0, true);
        final String resource = UrlConstants.getApiBaseUrl() + "getpushlist";
        
        NewsHttpUtils
            .get(loadValue(resource))
            .setUrlParams(new HttpParams(pageParams.getQuery()))
            .tag("tag_push")
            .build()
            .execute(createTopicCallback(pageParams, messageTopic, topicCallback));
        // true only means the request was issued. The response is handled by
        // PushListRefreshCallback, which holds topicCallback and the topic.
        return true;
	}

    /**
     * 创建推送专题刷新请求回调
     * @param requestInfo 请求信息
     * @param messageTopic 要刷新的专题
     * @param topicCallback call back
     * @return HttpCallback
     */
    private HttpCallback createTopicCallback(
    		RequestParams requestInfo, 
    		MessageTopic messageTopic,
    		NewsListCallback topicCallback) {
    	return new PushListRefreshCallback(this, topicCallback, requestInfo, messageTopic);
    }

    /**
     * tag load more
     */
    @Override
	public boolean loadMorePushList(NewsListCallback topicCallback,
            MessageTopic messageTopic) {
        // messageTopic is dereferenced here for its timestamp, so it must not be null.
        final PageParams pageParams = new PageParams(
                20, messageTopic.timestamp,
                0, true);
        
        // Refresh and load-more call the same "getpushlist" endpoint. They differ only in the
        // PageParams timestamp argument and the callback class.
        final String resource = UrlConstants.getApiBaseUrl() + "getpushlist";
        
        NewsHttpUtils
            .get(loadValue(resource))
            .setUrlParams(new HttpParams(pageParams.getQuery()))
            .tag("tag_push")
            .build()
            .execute(createMoreCallback(pageParams, messageTopic, topicCallback));
        // Returns true once issued; the response goes to PushListLoadMoreCallback together with
        // the same topic and callback.
        return true;
	}
    
    /**
     * 创建推送专题翻页请求回调
     * @param requestInfo 请求信息
     * @param messageTopic 要刷新的专题
     * @param topicCallback call back
     * @return HttpCallback
     */
    private HttpCallback createMoreCallback(
    		RequestParams requestInfo, 
    		MessageTopic messageTopic,
    		NewsListCallback topicCallback) {
    	return new PushListLoadMoreCallback(this, topicCallback, requestInfo, messageTopic);
    }

    private void syncState() {
    }
}
